/*
 * Panel filled by one child with a solid background color and transparency. The no-argument and
 * one-argument constructors pass default values to the full constructor. The background border
 * size is set to 0.2, converted with App.toPixels.
 */
package app.ui3;

import app.layouts.GridLayout;
import theme.Border;
import app.layouts.LayoutFactory;
import app.widget.App;
import app.widget.Panel;

public class TintedPanel extends Panel {
    public TintedPanel() {
        this(null);
    }

    @Override
    protected Border createBackground() {
        final Border lpb = super.createBackground();
        lpb.setSize(App.getInstance().toPixels(0.2f));
        return lpb;
    }

    public TintedPanel(final String styleName) {
        this(styleName, 13355979, 255);
    }

    public TintedPanel(final String styleName, final int color, final int transparency) {
        super(new GridLayout(1, 1));

        if (styleName != null)
            this.setStyleName(styleName);

        // The single 1x1 grid cell makes this colored child fill the whole panel.
        final Panel p = new Panel(new LayoutFactory());
        p.getStyle().setBgColor(color, true);
        p.getStyle().setBgTransparency(transparency);

        this.add(p);
    }
}

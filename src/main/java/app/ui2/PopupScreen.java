/*
 * A titled tinted panel whose background border gets a thin stroke and a corner radius derived
 * from the display height.
 */
package app.ui2;

import theme.Border;
import app.ui3.TintedPanel;
import app.widget.App;

public class PopupScreen extends TintedPanel {
    
    
    public PopupScreen(String title) {
        super(title, 1590392,255);
    }

    @Override
    protected Border createBackground() {
        Border lb = super.createBackground();
        lb.setStrokeWidth(App.getInstance().toPixels(0.2f));
        lb.setCornerRadius((App.getInstance().getDisplayHeight() / 7));
        return lb;
    }

}

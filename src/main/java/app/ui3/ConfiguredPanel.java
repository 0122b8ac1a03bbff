/*
 * Panel that scrolls only vertically: both constructors call configure after the superclass
 * constructor, which turns horizontal scrolling off and vertical scrolling on.
 */
package app.ui3;

import layouts.Layout;
import app.widget.Panel;

public class ConfiguredPanel extends Panel {
    public ConfiguredPanel(Layout layout) {
        super(layout);
        configure();
    }

    private void configure() {
        setScrollableX(false);
        setScrollableY(true);
    }

    @Override
    public void setX(int x) {
        super.setX(x);
    }
    public ConfiguredPanel(Layout layout, String uiid) {
        super(layout, uiid);
        configure();
    }
}

package app.ui3;

import app.layouts.ComponentContext;
import app.widget.Panel;

/**
 * Both constructors make the panel scroll vertically only.
 */
public class ConfiguredPanel extends Panel {
    public ConfiguredPanel(ComponentContext layout) {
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
    public ConfiguredPanel(ComponentContext layout, String uiid) {
        super(layout, uiid);
        configure();
    }
}

package app.layouts;

import app.widget.Component;
import app.widget.Panel;
import geom.LayoutParamsBuilder;
import layouts.Layout;

/*
 * Stand-in for the box layout of the UI toolkit (a Codename One style toolkit that can't be had here):
 * children one under the other at the full width (Y axis), or side by side at their preferred width
 * (X axis). Its statics make such layouts, or wrap components in such containers.
 */
public class Layouts extends Layout {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private final int axis;

    public Layouts(int axis) {
        this.axis = axis;
    }

    public static Layouts vertical() {
        return new Layouts(Y_AXIS);
    }

    public static Layouts y() {
        return vertical();
    }

    public static Layouts create() {
        return vertical();
    }

    public static Layouts stack() {
        return vertical();
    }

    public static Layouts stacked() {
        return vertical();
    }

    public static Layouts horizontal() {
        return new Layouts(X_AXIS);
    }

    /** A flow layout, left aligned. */
    public static Components flow() {
        return new Components(Components.LEFT, Components.TOP);
    }

    /** A flow layout, centred. */
    public static Components centered() {
        return new Components(Components.CENTER, Components.TOP);
    }

    static Panel enclose(Layout layout, Component... cs) {
        Panel p = new Panel(layout);
        for (Component c : cs) {
            p.add(c);
        }
        return p;
    }

    /** The components one under the other. */
    public static Panel encloseVertical(Component... cs) {
        return enclose(vertical(), cs);
    }

    public static Panel wrap(Component... cs) {
        return encloseVertical(cs);
    }

    public static Panel wrapCompact(Component... cs) {
        return encloseVertical(cs);
    }

    public static Panel labeled(Component... cs) {
        return encloseVertical(cs);
    }

    public static Panel verticalContainer() {
        return new Panel(vertical());
    }

    /** The components one under the other, centred vertically. */
    public static Panel encloseVerticalCenter(Component... cs) {
        return RegionLayout.wrapCenterBoth(encloseVertical(cs));
    }

    /** The components side by side. */
    public static Panel encloseHorizontal(Component... cs) {
        return enclose(horizontal(), cs);
    }

    public static Panel checkBoxRow(Component... cs) {
        return encloseHorizontal(cs);
    }

    /** The component centred. */
    public static Panel center(Component c) {
        return RegionLayout.wrapCenterBoth(c);
    }

    /** The panel, made to scroll vertically. */
    public static Panel scrollable(Panel p) {
        p.setScrollableY(true);
        return p;
    }

    @Override
    public void layout(Panel p) {
        int x = left(p);
        int y = top(p);
        for (Component c : p.getChildren()) {
            if (!c.isVisible()) {
                continue;
            }
            if (axis == Y_AXIS) {
                int h = c.getPreferredHeight();
                place(c, left(p), y, innerWidth(p), h);
                y += h;
            } else {
                int w = c.getPreferredWidth();
                place(c, x, top(p), w, innerHeight(p));
                x += w;
            }
        }
    }

    @Override
    public LayoutParamsBuilder createParams(Panel p) {
        int w = 0;
        int h = 0;
        for (Component c : p.getChildren()) {
            if (!c.isVisible()) {
                continue;
            }
            if (axis == Y_AXIS) {
                w = Math.max(w, c.getPreferredWidth());
                h += c.getPreferredHeight();
            } else {
                w += c.getPreferredWidth();
                h = Math.max(h, c.getPreferredHeight());
            }
        }
        return padded(p, w, h);
    }
}

package app.layouts;

import app.widget.Component;
import app.widget.Panel;
import geom.LayoutParamsBuilder;
import layouts.Layout;

/*
 * Stand-in for the border layout of the UI toolkit (a Codename One style toolkit that can't be had
 * here): North and South take their preferred height across the width, West and East their preferred
 * width between them, Center the rest; with a center behaviour the center child keeps its preferred
 * size, centred. Its statics wrap components in such containers.
 */
public class RegionLayout extends Layout {
    public static final String CENTER = "Center";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String OVERLAY = "Overlay";

    public static final int CENTER_BEHAVIOR_SCALE = 0;
    public static final int CENTER_BEHAVIOR_CENTER = 1;
    public static final int CENTER_BEHAVIOR_CENTER_ABSOLUTE = 2;

    private int centerBehavior;

    public RegionLayout() {
    }

    public RegionLayout(int centerBehavior) {
        this.centerBehavior = centerBehavior;
    }

    public static RegionLayout center() {
        return new RegionLayout(CENTER_BEHAVIOR_CENTER);
    }

    public static RegionLayout defaultLayout() {
        return center();
    }

    /** A vertical box layout. */
    public static Layout vertical() {
        return Layouts.vertical();
    }

    static Panel wrap(RegionLayout layout, Component center, Component east, Component west) {
        Panel p = new Panel(layout);
        if (center != null) {
            p.add(CENTER, center);
        }
        if (east != null) {
            p.add(EAST, east);
        }
        if (west != null) {
            p.add(WEST, west);
        }
        return p;
    }

    /** A container with the component in its center. */
    public static Panel center(Component c) {
        return wrap(new RegionLayout(), c, null, null);
    }

    /** The component centred at its preferred size. */
    public static Panel wrapCenterBoth(Component c) {
        return wrap(center(), c, null, null);
    }

    public static Panel wrapAbsoluteCenter(Component c) {
        return wrap(new RegionLayout(CENTER_BEHAVIOR_CENTER_ABSOLUTE), c, null, null);
    }

    public static Panel wrapWest(Component c) {
        return wrap(new RegionLayout(), null, null, c);
    }

    public static Panel wrapEast(Component c) {
        return wrap(new RegionLayout(), null, c, null);
    }

    public static Panel wrapCenterEastWest(Component center, Component east, Component west) {
        return wrap(new RegionLayout(), center, east, west);
    }

    public static Panel centerWithSides(Component center, Component east, Component west) {
        return wrapCenterEastWest(center, east, west);
    }

    /** The first component in the center, then east and west; null leaves a side empty. */
    public static Panel row(Component center, Component east, Component west) {
        return wrap(new RegionLayout(), center, east, west);
    }

    /** A child added to a region takes the place of the one there (as a border layout does). */
    @Override
    public void bind(Object constraint, Component component, Panel parent) {
        for (Component c : parent.getChildren()) {
            if (constraint != null && c != component && constraint.equals(getData(c))) {
                parent.removeComponent(c);
                break;
            }
        }
        super.bind(constraint, component, parent);
    }

    private Component at(Panel p, String constraint) {
        Component found = null;
        for (Component c : p.getChildren()) {
            if (constraint.equals(getData(c)) || (CENTER.equals(constraint) && getData(c) == null)) {
                found = c;
            }
        }
        return found != null && found.isVisible() ? found : null;
    }

    @Override
    public void layout(Panel p) {
        int x = left(p);
        int y = top(p);
        int w = innerWidth(p);
        int h = innerHeight(p);
        Component north = at(p, NORTH);
        Component south = at(p, SOUTH);
        Component west = at(p, WEST);
        Component east = at(p, EAST);
        Component center = at(p, CENTER);
        int top = y;
        int bottom = y + h;
        if (north != null) {
            int nh = Math.min(h, north.getPreferredHeight());
            place(north, x, top, w, nh);
            top += nh;
        }
        if (south != null) {
            int sh = Math.min(bottom - top, south.getPreferredHeight());
            place(south, x, bottom - sh, w, sh);
            bottom -= sh;
        }
        int l = x;
        int r = x + w;
        if (west != null) {
            int ww = Math.min(w, west.getPreferredWidth());
            place(west, l, top, ww, bottom - top);
            l += ww;
        }
        if (east != null) {
            int ew = Math.min(r - l, east.getPreferredWidth());
            place(east, r - ew, top, ew, bottom - top);
            r -= ew;
        }
        if (center != null) {
            if (centerBehavior == CENTER_BEHAVIOR_SCALE) {
                place(center, l, top, r - l, bottom - top);
            } else {
                // CENTER_BEHAVIOR_CENTER_ABSOLUTE takes this branch too, so it is centred in the
                // space the sides leave. In 300 pixels with a west child 100 wide, a center child
                // 50 wide goes at 175. The toolkit's border layout centres an absolute center in
                // the whole container, which would put it at 125.
                int cw = Math.min(r - l, center.getPreferredWidth());
                int ch = Math.min(bottom - top, center.getPreferredHeight());
                place(center, l + (r - l - cw) / 2, top + (bottom - top - ch) / 2, cw, ch);
            }
        }
        for (Component c : p.getChildren()) {
            if (OVERLAY.equals(getData(c))) {
                place(c, x, y, w, h);
            }
        }
    }

    @Override
    public LayoutParamsBuilder createParams(Panel p) {
        int w = 0;
        int h = 0;
        Component north = at(p, NORTH);
        Component south = at(p, SOUTH);
        Component west = at(p, WEST);
        Component east = at(p, EAST);
        Component center = at(p, CENTER);
        int middleH = 0;
        for (Component c : new Component[] {west, east, center}) {
            if (c != null) {
                w += c.getPreferredWidth();
                middleH = Math.max(middleH, c.getPreferredHeight());
            }
        }
        h = middleH;
        for (Component c : new Component[] {north, south}) {
            if (c != null) {
                w = Math.max(w, c.getPreferredWidth());
                h += c.getPreferredHeight();
            }
        }
        return padded(p, w, h);
    }
}

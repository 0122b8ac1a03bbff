package layouts;

import app.widget.Component;
import app.widget.Panel;
import geom.LayoutParamsBuilder;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the layout base of the UI toolkit (a Codename One style toolkit that can't be had
 * here): it keeps each child's constraint, places the children of a container inside its bounds, and
 * says what size the container asks for.
 */
public abstract class Layout {
    private final Map<Component, Object> constraints = new HashMap<>();

    /** Places the children of the container. */
    public abstract void layout(Panel parent);

    /** The size the container asks for, its padding included. */
    public abstract LayoutParamsBuilder createParams(Panel parent);

    /** Whether children may overlap, so that the last one is on top. */
    public boolean isLayoutRequired() {
        return false;
    }

    public boolean isInteractive() {
        return true;
    }

    /** Records the constraint of a child that is added. */
    public void bind(Object constraint, Component component, Panel parent) {
        if (constraint != null) {
            constraints.put(component, constraint);
        }
    }

    public void unbind(Component component) {
        constraints.remove(component);
    }

    public Object getData(Component component) {
        return constraints.get(component);
    }

    protected static int innerWidth(Panel p) {
        return Math.max(0, p.getWidth() - p.getStyle().getHorizontalPadding());
    }

    protected static int innerHeight(Panel p) {
        return Math.max(0, p.getHeight() - p.getStyle().getVerticalPadding());
    }

    protected static int left(Panel p) {
        return Math.round(p.getStyle().getPadding(app.style.StateObject.LEFT));
    }

    protected static int top(Panel p) {
        return Math.round(p.getStyle().getPadding(app.style.StateObject.TOP));
    }

    /** Gives the child the bounds, less its margins. */
    protected static void place(Component c, int x, int y, int width, int height) {
        app.style.StateObject s = c.getStyle();
        int ml = Math.round(s.getMargin(app.style.StateObject.LEFT));
        int mt = Math.round(s.getMargin(app.style.StateObject.TOP));
        c.setX(x + ml);
        c.setY(y + mt);
        c.setWidth(Math.max(0, width - s.getHorizontalMargins()));
        c.setHeight(Math.max(0, height - s.getVerticalMargins()));
    }

    protected static LayoutParamsBuilder padded(Panel p, int width, int height) {
        return new LayoutParamsBuilder(width + p.getStyle().getHorizontalPadding(), height + p.getStyle().getVerticalPadding());
    }
}

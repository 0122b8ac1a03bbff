package app.widget;

import app.layouts.Layouts;
import app.style.StateObject;
import geom.LayoutParamsBuilder;
import layouts.Layout;
import theme.Border;
import transitions.Transitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Stand-in for a container of the UI toolkit (a Codename One style toolkit that can't be had here):
 * children in order, each with the constraint its layout keeps, a layout that places them, and
 * scroll state.
 */
public class Panel extends Component implements Iterable<Component> {
    private final List<Component> children = new ArrayList<>();
    private Layout layout;
    private boolean backgroundCreated;
    private boolean scrollVisible = true;
    private int scrollY;
    private final List<ScrollListener> scrollListeners = new ArrayList<>();

    public Panel() {
        this(Layouts.vertical());
    }

    public Panel(Layout layout) {
        this.layout = layout;
    }

    public Panel(Layout layout, String uiid) {
        this(layout);
        setUIID(uiid);
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public List<Component> getChildren() {
        return new ArrayList<>(children);
    }

    public int getComponentCount() {
        return children.size();
    }

    public int R6() {
        return getComponentCount();
    }

    public Component getComponentAt(int index) {
        return children.get(index);
    }

    /** The children, as getComponentAt gives them. */
    @Override
    public Iterator<Component> iterator() {
        List<Component> list = new ArrayList<>();
        for (int i = 0; i < getComponentCount(); i++) {
            list.add(getComponentAt(i));
        }
        return list.iterator();
    }

    public Form getCurrentLayer() {
        return getComponentForm();
    }

    public Form getSelectionLayer() {
        return getComponentForm();
    }

    /** Sizes are worked out anew on each call here, so there is no kept size to drop. */
    public void setNeedsLayout(boolean needed) {
    }

    /** Adds the child at the end, or at index when index is at least 0, with the constraint. */
    protected void insert(int index, Object constraint, Component c) {
        if (c.getParent() != null) {
            throw new IllegalArgumentException("Component is already contained in " + c.getParent());
        }
        if (index < 0 || index > children.size()) {
            children.add(c);
        } else {
            children.add(index, c);
        }
        c.setParent(this);
        layout.bind(constraint, c, this);
    }

    public Panel add(Component c) {
        insert(-1, null, c);
        return this;
    }

    public Panel Y5(Component c) {
        return add(c);
    }

    public Panel addComponent(Component c) {
        return add(c);
    }

    public Panel addChild(Component c) {
        return add(c);
    }

    public Panel add(Object constraint, Component c) {
        insert(-1, constraint, c);
        return this;
    }

    public Panel addAt(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Panel a6(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Panel addToRegion(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Panel addToLayout(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Panel addWithConstraint(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Panel addComponent(Object constraint, Component c) {
        return add(constraint, c);
    }

    /** Adds the image in a label. */
    public void b6(Object constraint, Image img) {
        add(constraint, new Label(img));
    }

    public Panel addContent(Component c) {
        return add(c);
    }

    public Panel addContent(Object constraint, Component c) {
        return add(constraint, c);
    }

    /** Shows the text in this container. */
    public void c6(String text) {
        add(new Label(text));
    }

    public Panel addAt(int index, Component c) {
        insert(index, null, c);
        return this;
    }

    public void removeComponent(Component c) {
        if (children.remove(c)) {
            layout.unbind(c);
            c.setParent(null);
        }
    }

    public void remove(Component c) {
        removeComponent(c);
    }

    public void removeAll() {
        for (Component c : new ArrayList<>(children)) {
            removeComponent(c);
        }
    }

    public void v7() {
        removeAll();
    }

    public void removeAllComponents() {
        removeAll();
    }

    public void clear() {
        removeAll();
    }

    /** Puts next where current was, with current's constraint. */
    public void replace(Component current, Component next, Transitions transition) {
        int index = children.indexOf(current);
        Object constraint = layout.getData(current);
        removeComponent(current);
        insert(index, constraint, next);
        revalidate();
    }

    public boolean contains(Component c) {
        for (Component p = c; p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    /** The deepest visible component under the point, or this container. */
    public Component getComponentAt(int px, int py) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Component c = children.get(i);
            if (c.isVisible() && c.contains(px, py)) {
                return c instanceof Panel ? ((Panel) c).getComponentAt(px, py) : c;
            }
        }
        return contains(px, py) ? this : null;
    }

    public Component findComponentAt(int px, int py) {
        return getComponentAt(px, py);
    }

    /** Lays the children out again inside the current bounds. */
    public void revalidate() {
        if (!backgroundCreated) {
            backgroundCreated = true;
            Border b = createBackground();
            if (b != null) {
                getStyle().setBorder(b);
            }
        }
        layout.layout(this);
        for (Component c : children) {
            if (c instanceof Panel) {
                ((Panel) c).revalidate();
            }
        }
        repaint();
    }

    public void K6() {
        revalidate();
    }

    public void F7() {
        revalidate();
    }

    public void k1() {
        revalidate();
    }

    public void relayout() {
        revalidate();
    }

    public void refresh() {
        revalidate();
    }

    /**
     * The time in ms is ignored in this stub, so the children are placed at once, while the
     * toolkit animates them to their new places over that time.
     */
    public void animateLayout(int ms) {
        revalidate();
    }

    /** The border of the background, made the first time the container is laid out. */
    protected Border createBackground() {
        Border b = getStyle().getBorder();
        return b != null ? b : new Border();
    }

    @Override
    protected LayoutParamsBuilder calcSize() {
        return layout.createParams(this);
    }

    public void h5(boolean scrollable) {
        setScrollableX(scrollable);
    }

    public void V7(boolean scrollable) {
        setScrollableY(scrollable);
    }

    public void setScrollableVertically(boolean scrollable) {
        setScrollableY(scrollable);
    }

    public void setScrollVisible(boolean visible) {
        scrollVisible = visible;
    }

    public void setScrollbarVisible(boolean visible) {
        setScrollVisible(visible);
    }

    public void setScrollbarsVisible(boolean visible) {
        setScrollVisible(visible);
    }

    public void t5(boolean visible) {
        setScrollVisible(visible);
    }

    /**
     * Ignored in this stub, while the toolkit turns smooth scrolling on or off with this flag.
     */
    public void setSmoothScrolling(boolean smooth) {
    }

    public int getScrollY() {
        return scrollY;
    }

    public int H1() {
        return getScrollY();
    }

    public void setScrollY(int scrollY) {
        int old = this.scrollY;
        this.scrollY = scrollY;
        for (ScrollListener l : new ArrayList<>(scrollListeners)) {
            l.scrollChanged(0, scrollY, 0, old);
        }
    }

    public void setScrollOffset(int scrollY) {
        setScrollY(scrollY);
    }

    /** The container that scrolls: this one. */
    public Panel getScrollContainer() {
        return this;
    }

    /** Told the new and old scroll position. */
    public interface ScrollListener {
        void scrollChanged(int x, int y, int oldX, int oldY);
    }

    public void addScrollListener(ScrollListener l) {
        scrollListeners.add(l);
    }

    /** Scrolls so that the child is at the top. */
    public void scrollToVisible(Component c) {
        if (isScrollableY()) {
            setScrollY(Math.max(0, c.getAbsoluteY() - getAbsoluteY() + scrollY));
        }
    }

    public void setOpaque(boolean opaque) {
        getStyle().setBgTransparency(opaque ? 255 : 0);
    }

    public int W1() {
        return getAbsoluteX();
    }

    public int V1() {
        return getAbsoluteY();
    }

    @Override
    public void paint(DisplayItem g) {
        StateObject s = getStyle();
        if (s.getBgTransparency() != 0) {
            g.setColor(s.getBgColor());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (s.getBgImage() != null) {
            g.drawScaled(s.getBgImage(), 0, 0, getWidth(), getHeight());
        }
    }

    @Override
    void paintTree(DisplayItem g) {
        if (!isVisible()) {
            return;
        }
        super.paintTree(g);
        g.translate(getX(), getY() - scrollY);
        try {
            for (Component c : new ArrayList<>(children)) {
                c.paintTree(g);
            }
        } finally {
            g.translate(-getX(), scrollY - getY());
        }
    }

    @Override
    public void refreshTheme() {
        for (Component c : children) {
            c.refreshTheme();
        }
    }
}

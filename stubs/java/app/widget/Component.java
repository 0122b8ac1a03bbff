/*
 * Keeps component state without drawing: bounds, style, focus and listeners are plain fields that
 * pointer and focus calls act on, where the real component also paints, scrolls and animates.
 */
package app.widget;

import app.i18n.LocalStrings;
import app.style.StateObject;
import events.ComponentListener;
import events.EventHandler;
import events.InputEvent;
import events.SizeListener;
import geom.LayoutParamsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the component of the UI toolkit (a Codename One style toolkit that can't be had here).
 * No pixels: a component keeps its state (UIID, style, bounds, parent, visible, enabled, focusable,
 * scrollable, client properties, pointer listeners) so that a screen can be read and acted on.
 */
public class Component {
    private String uiid;
    private String name;
    private StateObject style = new StateObject();
    private Panel parent;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean focusable;
    private boolean focused;
    private boolean scrollableX;
    private boolean scrollableY;
    private int x;
    private int y;
    private int width;
    private int height;
    private int preferredW = -1;
    private int preferredH = -1;
    private final Map<String, Object> clientProperties = new HashMap<>();
    private final List<EventHandler> pressedListeners = new ArrayList<>();
    private final List<EventHandler> releasedListeners = new ArrayList<>();
    private final List<EventHandler> draggedListeners = new ArrayList<>();
    private final List<ComponentListener> focusListeners = new ArrayList<>();
    private final List<SizeListener> sizeListeners = new ArrayList<>();
    private boolean locked;
    private boolean themed;
    private boolean tensileDrag = true;

    public Component() {
    }

    public Component(String uiid) {
        this.uiid = uiid;
    }

    public String getUIID() {
        return uiid;
    }

    public void setUIID(String uiid) {
        u5(uiid);
    }

    public void setStyleName(String uiid) {
        setUIID(uiid);
    }

    public void setStyle(String uiid) {
        setUIID(uiid);
    }

    public void setStyleId(String uiid) {
        setUIID(uiid);
    }

    public void u5(String uiid) {
        this.uiid = uiid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        setName(id);
    }

    /** One style serves every state of the component. */
    public StateObject getStyle() {
        return style;
    }

    public StateObject M1() {
        return getStyle();
    }

    public StateObject getStyles() {
        return getStyle();
    }

    public StateObject getAllStyles() {
        return getStyle();
    }

    public StateObject J0() {
        return getAllStyles();
    }

    public StateObject getConstraints() {
        return getAllStyles();
    }

    public Object getClientProperty(String key) {
        return clientProperties.get(key);
    }

    public Object getProperty(String key) {
        return getClientProperty(key);
    }

    public void putClientProperty(String key, Object value) {
        if (value == null) {
            clientProperties.remove(key);
        } else {
            clientProperties.put(key, value);
        }
    }

    public void setProperty(String key, Object value) {
        putClientProperty(key, value);
    }

    public Panel getParent() {
        return parent;
    }

    public Panel getParentContainer() {
        return getParent();
    }

    void setParent(Panel parent) {
        this.parent = parent;
        if (parent != null && !themed) {
            themed = true;
            initTheme(LocalStrings.getInstance());
        }
    }

    /** Takes the theme's settings; done when the component is first added to a container. */
    protected void initTheme(LocalStrings ls) {
    }

    /** Focus listeners: onRemoved is told when the focus is gained, onAdded when it is lost. */
    public void addFocusListener(ComponentListener l) {
        focusListeners.add(l);
    }

    public void addComponentListener(ComponentListener l) {
        addFocusListener(l);
    }

    /** The form this component is shown in, or null while it is not in one. */
    public Form getComponentForm() {
        Component c = this;
        while (c != null && !(c instanceof Form)) {
            c = c.getParent();
        }
        return (Form) c;
    }

    public Form getParentForm() {
        return getComponentForm();
    }

    public boolean isRemoved() {
        return parent == null && !(this instanceof Form);
    }

    /** True while the component is in the form that is shown. */
    public boolean isShowing() {
        Form f = getComponentForm();
        if (f == null || !isVisible()) {
            return false;
        }
        for (Component c = this; c != null; c = c.getParent()) {
            if (!c.isVisible()) {
                return false;
            }
        }
        return f == App.getInstance().getCurrent();
    }

    public void remove() {
        if (parent != null) {
            parent.removeComponent(this);
        }
    }

    public void n4() {
        remove();
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean a3() {
        return isVisible();
    }

    public void hide() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setFocused(boolean focused) {
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        for (ComponentListener l : new ArrayList<>(focusListeners)) {
            if (focused) {
                l.onRemoved(this);
            } else {
                l.onAdded(this);
            }
        }
    }

    public void requestFocus() {
        Form f = getComponentForm();
        if (f != null) {
            f.setFocused(this);
        } else {
            setFocused(true);
        }
    }

    /** A component that takes input while it has the focus; the form deactivates the others. */
    boolean isActive() {
        return focused;
    }

    void deactivate() {
        setFocused(false);
    }

    public boolean isScrollableY() {
        return scrollableY;
    }

    public void setScrollableX(boolean scrollableX) {
        // Only recorded in this stub: no scroll position is kept, so content never scrolls as it
        // does in the real toolkit.
        this.scrollableX = scrollableX;
    }

    public void setScrollableY(boolean scrollableY) {
        this.scrollableY = scrollableY;
    }

    /** A locked component can't be dragged. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Stored only and read nowhere here, unlike the real toolkit, where it lets a scroll pull past
     * its edge and spring back.
     */
    public void setTensileDragEnabled(boolean enabled) {
        tensileDrag = enabled;
    }

    public void D4(boolean enabled) {
        setTensileDragEnabled(enabled);
    }

    public void setScrollable(boolean scrollable) {
        setScrollableX(false);
        setScrollableY(scrollable);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            fireSizeChanged();
        }
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            fireSizeChanged();
        }
    }

    public void addSizeListener(SizeListener l) {
        sizeListeners.add(l);
    }

    private void fireSizeChanged() {
        for (SizeListener l : new ArrayList<>(sizeListeners)) {
            l.sizeChanged(width, height);
        }
    }

    public void setSize(LayoutParamsBuilder size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    public void setLayer(LayoutParamsBuilder size) {
        setSize(size);
    }

    public LayoutParamsBuilder getLayer() {
        return getPreferredSize();
    }

    public int getImageWidth() {
        return getPreferredWidth();
    }

    public int getImageHeight() {
        return getPreferredHeight();
    }

    public void setImageWidth(int width) {
        setWidth(width);
    }

    public void setImageHeight(int height) {
        setHeight(height);
    }

    /** The component drawn on an image of its size; null while it has no size. */
    public Image getImage() {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Image img = Image.createImage(width, height);
        DisplayItem g = img.getGraphics();
        g.translate(-x, -y);
        paintTree(g);
        return img;
    }

    /** A square of that side, for the preferred size too. */
    public void setSize(int side) {
        setPreferredW(side);
        setPreferredH(side);
        setWidth(side);
        setHeight(side);
    }

    public int getAbsoluteX() {
        return parent == null ? x : parent.getAbsoluteX() + x;
    }

    public int getAbsoluteY() {
        return parent == null ? y : parent.getAbsoluteY() + y;
    }

    public boolean a0(int px, int py) {
        return contains(px, py);
    }

    public boolean contains(int px, int py) {
        int ax = getAbsoluteX();
        int ay = getAbsoluteY();
        return px >= ax && px < ax + width && py >= ay && py < ay + height;
    }

    /** The size the component asks for: its text and icon, padding and margin included. */
    protected LayoutParamsBuilder calcSize() {
        StateObject s = getStyle();
        return new LayoutParamsBuilder(s.getHorizontalPadding(), s.getFont().getHeight() + s.getVerticalPadding());
    }

    public LayoutParamsBuilder getPreferredSize() {
        LayoutParamsBuilder d = calcSize();
        if (preferredW >= 0) {
            d.setWidth(preferredW);
        }
        if (preferredH >= 0) {
            d.setHeight(preferredH);
        }
        StateObject s = getStyle();
        return new LayoutParamsBuilder(d.getWidth() + s.getHorizontalMargins(), d.getHeight() + s.getVerticalMargins());
    }

    public int getPreferredWidth() {
        return getPreferredSize().getWidth();
    }

    public int getPreferredHeight() {
        return getPreferredSize().getHeight();
    }

    public void setPreferredW(int w) {
        preferredW = w;
    }

    public void setPreferredH(int h) {
        preferredH = h;
    }

    public void setPreferredWidth(int w) {
        setPreferredW(w);
    }

    public void setPreferredHeight(int h) {
        setPreferredH(h);
    }

    public void addPointerPressedListener(EventHandler l) {
        pressedListeners.add(l);
    }

    public void removePointerPressedListener(EventHandler l) {
        pressedListeners.remove(l);
    }

    public void addPointerReleasedListener(EventHandler l) {
        releasedListeners.add(l);
    }

    public void removePointerReleasedListener(EventHandler l) {
        releasedListeners.remove(l);
    }

    public void I(EventHandler l) {
        addPointerPressedListener(l);
    }

    public void J(EventHandler l) {
        addPointerReleasedListener(l);
    }

    public void p4(EventHandler l) {
        removePointerPressedListener(l);
    }

    public void q4(EventHandler l) {
        removePointerReleasedListener(l);
    }

    static boolean fire(List<EventHandler> listeners, InputEvent e) {
        for (EventHandler l : new ArrayList<>(listeners)) {
            l.handle(e);
            if (e.isConsumed()) {
                return true;
            }
        }
        return false;
    }

    public void pointerPressed(int px, int py) {
        fire(pressedListeners, new InputEvent(this, InputEvent.EventType.PointerPressed, px, py));
    }

    public void pointerReleased(int px, int py) {
        fire(releasedListeners, new InputEvent(this, InputEvent.EventType.PointerReleased, px, py));
    }

    public void pointerDragged(int px, int py) {
        // No method here adds to draggedListeners, so a drag reaches no listener, where the real
        // component lets callers register dragged listeners of their own.
        fire(draggedListeners, new InputEvent(this, InputEvent.EventType.PointerDrag, px, py));
    }

    void pointerMoved(int px, int py) {
        pointerDragged(px, py);
    }

    /** Asks for a repaint of the form this component is shown in. */
    public void repaint() {
        Form f = getComponentForm();
        if (f != null) {
            f.scheduleRepaint();
        }
    }

    /** Draws the component; the toolkit's own components keep their state and draw nothing. */
    public void paint(DisplayItem g) {
    }

    void paintTree(DisplayItem g) {
        if (!visible) {
            return;
        }
        g.translate(x, y);
        try {
            paint(g);
        } finally {
            g.translate(-x, -y);
        }
    }

    /** Itself: callers that hold a component wrapper unwrap it this way. */
    public Component getComponent() {
        return this;
    }

    /**
     * Empty in this stub, so no style is reloaded, unlike the real toolkit, where the component
     * takes its styles again from the current theme.
     */
    public void refreshTheme() {
    }
}

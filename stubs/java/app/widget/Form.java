/*
 * Keeps a whole screen as a content pane plus one layered pane and records what a paint would
 * draw, where the real form also scrolls, plays transitions and renders to the device.
 */
package app.widget;

import animation.TimerListener;
import app.base.BaseCallback;
import app.layouts.LayoutFactory;
import app.layouts.RegionLayout;
import events.EventHandler;
import events.InputEvent;
import layouts.Layout;
import transitions.Transitions;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for a form (a whole screen) of the UI toolkit (a Codename One style toolkit that can't be
 * had here). What is added goes to its content pane; popups go to its layered pane. Showing a form
 * makes it the display's current form; its back command is what the device's back key runs.
 */
public class Form extends Panel {
    private final Panel contentPane;
    private final Panel layeredPane = new Panel(new LayoutFactory(), "LayeredPane");
    private final List<EventHandler> pressedListeners = new ArrayList<>();
    private final List<EventHandler> releasedListeners = new ArrayList<>();
    private final List<EventHandler> showListeners = new ArrayList<>();
    private final List<TimerListener> animations = new ArrayList<>();
    private ActionCommand backCommand;
    /**
     * Kept only: show never plays these, where the real form animates between forms with its
     * transitions.
     */
    private Transitions transitionIn;
    private Transitions transitionOut;
    private BaseCallback callback;
    private Component focused;
    private boolean repaintPending;
    private boolean safeArea;
    private boolean cyclicFocus = true;
    private List<String> lastPaint = new ArrayList<>();

    public Form() {
        this(new RegionLayout());
    }

    public Form(Layout layout) {
        super(new LayoutFactory());
        contentPane = new Panel(layout, "ContentPane");
        super.insert(-1, null, contentPane);
        super.insert(-1, null, layeredPane);
        setUIID("Form");
    }

    public Panel getContentPane() {
        return contentPane;
    }

    /** The layered pane that popups of the given kind are shown in. */
    public Panel getLayerPanel(Class<?> kind, boolean top) {
        // Both arguments are ignored and every kind shares one pane, where the real form keeps a
        // separate layer for each class.
        return layeredPane;
    }

    public Panel getLayeredPane() {
        return layeredPane;
    }

    @Override
    protected void insert(int index, Object constraint, Component c) {
        contentPane.insert(index, constraint, c);
    }

    @Override
    public void setLayout(Layout layout) {
        contentPane.setLayout(layout);
    }

    @Override
    public Layout getLayout() {
        return contentPane.getLayout();
    }

    @Override
    public int getComponentCount() {
        return contentPane.getComponentCount();
    }

    @Override
    public Component getComponentAt(int index) {
        return contentPane.getComponentAt(index);
    }

    @Override
    public void removeComponent(Component c) {
        contentPane.removeComponent(c);
    }

    @Override
    public void removeAll() {
        contentPane.removeAll();
    }

    /** Makes this form the current one and lays it out over the whole display. */
    public void show() {
        App app = App.getInstance();
        setX(0);
        setY(0);
        setWidth(app.getDisplayWidth());
        setHeight(app.getDisplayHeight());
        app.setCurrent(this);
        revalidate();
        InputEvent e = new InputEvent(this, InputEvent.EventType.Show);
        for (EventHandler l : new ArrayList<>(showListeners)) {
            app.callSerially(() -> l.handle(e));
        }
    }

    public void pa() {
        show();
    }

    /** Shows this form as the way back. */
    public void showBack() {
        // Same as show in this stub: no reverse transition is played, unlike the real form.
        show();
    }

    public void ra() {
        showBack();
    }

    public void addShowListener(EventHandler l) {
        showListeners.add(l);
    }

    public void k8(EventHandler l) {
        addShowListener(l);
    }

    public void setBackCommand(ActionCommand backCommand) {
        this.backCommand = backCommand;
    }

    /** What the device's back key does: runs the back command on the UI thread. */
    public void goBack() {
        ActionCommand c = backCommand;
        if (c != null) {
            App.getInstance().callSerially(() -> c.actionPerformed(new InputEvent(c, InputEvent.EventType.Command)));
        }
    }

    public Transitions getTransitionOut() {
        return transitionOut;
    }

    public void setTransitionOut(Transitions transition) {
        transitionOut = transition;
    }

    public void la(Transitions transition) {
        transitionIn = transition;
    }

    public void ma(Transitions transition) {
        setTransitionOut(transition);
    }

    public void R7(boolean safeArea) {
        this.safeArea = safeArea;
    }

    public void ga(boolean cyclicFocus) {
        // Stored only; this stub has no focus traversal for the flag to shape, unlike the real
        // form.
        this.cyclicFocus = cyclicFocus;
    }

    public void setCallback(BaseCallback callback) {
        this.callback = callback;
    }

    /** Moves the focus to the component; the one that had it is deactivated. */
    public void setFocused(Component c) {
        if (focused != null && focused != c) {
            focused.deactivate();
        }
        focused = c;
        if (c != null) {
            c.setFocused(true);
        }
    }

    /** The focused component loses the focus. */
    public void clearSelection() {
        setFocused(null);
    }

    public void scrollToComponent(Component c) {
        setFocused(c);
    }

    public void addPressListener(EventHandler l) {
        pressedListeners.add(l);
    }

    public void addPointerListener(EventHandler l) {
        addPressListener(l);
    }

    public void addEventHandler(EventHandler l) {
        addPressListener(l);
    }

    public void addPressDownListener(EventHandler l) {
        addPressListener(l);
    }

    @Override
    public void I(EventHandler l) {
        addPressListener(l);
    }

    @Override
    public void addPointerPressedListener(EventHandler l) {
        addPressListener(l);
    }

    public void removePointerListener(EventHandler l) {
        pressedListeners.remove(l);
    }

    public void removePressDownListener(EventHandler l) {
        removePointerListener(l);
    }

    @Override
    public void removePointerPressedListener(EventHandler l) {
        removePointerListener(l);
    }

    public void addPressUpListener(EventHandler l) {
        releasedListeners.add(l);
    }

    public void removePressUpListener(EventHandler l) {
        releasedListeners.remove(l);
    }

    @Override
    public void addPointerReleasedListener(EventHandler l) {
        addPressUpListener(l);
    }

    @Override
    public void removePointerReleasedListener(EventHandler l) {
        removePressUpListener(l);
    }

    /** The form's own pointer listeners hear a press and a release at the point. */
    public void firePointerListeners(int x, int y) {
        Component.fire(pressedListeners, new InputEvent(this, InputEvent.EventType.PointerPressed, x, y));
        Component.fire(releasedListeners, new InputEvent(this, InputEvent.EventType.PointerReleased, x, y));
    }

    /** A finger drawn from one point to another: the form's own pointer listeners hear the press and the release. */
    public void fireDragListeners(int x1, int y1, int x2, int y2) {
        Component.fire(pressedListeners, new InputEvent(this, InputEvent.EventType.PointerPressed, x1, y1));
        Component.fire(releasedListeners, new InputEvent(this, InputEvent.EventType.PointerReleased, x2, y2));
    }

    /** A press on the form: its listeners first, then the component under the point. */
    @Override
    public void pointerPressed(int x, int y) {
        if (Component.fire(pressedListeners, new InputEvent(this, InputEvent.EventType.PointerPressed, x, y))) {
            return;
        }
        Component c = getComponentAt(x, y);
        if (c != null && c != this) {
            c.pointerPressed(x, y);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (Component.fire(releasedListeners, new InputEvent(this, InputEvent.EventType.PointerReleased, x, y))) {
            return;
        }
        Component c = getComponentAt(x, y);
        if (c != null && c != this) {
            c.pointerReleased(x, y);
        }
    }

    public void registerAnimated(TimerListener animation) {
        if (!animations.contains(animation)) {
            animations.add(animation);
        }
        App.getInstance().startAnimations();
    }

    public void deregisterAnimated(TimerListener animation) {
        animations.remove(animation);
    }

    /** One animation frame, on the UI thread. */
    boolean animate() {
        for (TimerListener a : new ArrayList<>(animations)) {
            a.animate();
        }
        return !animations.isEmpty();
    }

    void scheduleRepaint() {
        if (repaintPending) {
            return;
        }
        repaintPending = true;
        App.getInstance().callSerially(this::paintNow);
    }

    /** Walks the form and lets each component draw; what is drawn is kept for reading. */
    private void paintNow() {
        repaintPending = false;
        if (App.getInstance().getCurrent() != this) {
            return;
        }
        app.platform.Renderer.Canvas canvas = new app.platform.Renderer.Canvas(getWidth(), getHeight());
        DisplayItem g = new DisplayItem(canvas);
        paintTree(g);
        for (TimerListener a : new ArrayList<>(animations)) {
            a.paint(g);
        }
        if (callback != null) {
            callback.onDisplay(g);
        }
        lastPaint = canvas.getDrawn();
    }
}

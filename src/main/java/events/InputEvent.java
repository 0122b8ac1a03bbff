/*
 * Carries one input event: a target object, an EventType, optional coordinates or a key code, an
 * optional secondary component, and flags. The type comes either from a constructor argument or
 * from the constructor's signature. A plain x/y gives Pointer, two components give PointerDrag, an
 * ActionCommand gives Command, and a bare key code gives KeyRelease. Handlers read the event
 * through getters and can mark it consumed.
 */
package events;

import app.widget.ActionCommand;
import app.widget.Component;

/**
 * Represents input event data.
 */
public class InputEvent {
    /**
     * Starts false, and only consume sets it; nothing here clears it again.
     */
    private boolean consumed;
    /**
     * An event with only a target has type Other, and both coordinates stay at their default of
     * -1.
     */
    public InputEvent(Object target) {
        super();
        this.target = target;
        this.type = EventType.Other;
    }

    public void consume() {
        consumed = true;
    }

    public EventType getType() {
        return type;
    }

    public Object getTarget() {
        return target;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    /**
     * d, e and c return the same values as getPosX, getPosY and getTarget.
     */
    public int d() {
        return getPosX();
    }

    public int e() {
        return getPosY();
    }

    public Object c() {
        return getTarget();
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public static enum EventType {
        Other,
        Command,
        Pointer,
        PointerPressed,
        PointerReleased,
        PointerDrag,
        Swipe, KeyPress,
        KeyRelease,
        Exception,
        Response,
        Progress,
        Data,
        Calendar,
        Edit,
        Done,
        JavaScript,
        Log,
        Theme,
        Show,
        SizeChange,
        OrientationChange,
        DragFinished,
        Change,
        LongPointerPress,
        OpenGallery,
        IsGalleryTypeSupported
    }
    private EventType type;
    private Object target;
    private Object secondary;
    /**
     * Both coordinates default to -1 and stay there when no position is given. Key-code
     * constructors put the code in posX and leave posY at -1, so for those events getPosX returns
     * the key code.
     */
    private int posX = -1;
    private int posY = -1;
    private boolean repeat;
    private boolean longPress = false;

    public InputEvent(Object component, EventType type) {
        super();
        this.target = component;
        this.type = type;
        // Only the constructors that take a type set longPress from it: LongPointerPress sets it
        // true, and any other type leaves it false.
        if(type == EventType.LongPointerPress){
            this.longPress = true;
        }
    }

    public InputEvent(Object component, EventType type, int x, int y) {
        super();
        this.target = component;
        this.posX = x;
        this.posY = y;
        this.type = type;
        if(type == EventType.LongPointerPress){
            this.longPress = true;
        }
    }

    public InputEvent(Component component, EventType type,
                      Component dragged, int x, int y) {
        super();
        this.target = component;
        this.secondary = dragged;
        this.posX = x;
        this.posY = y;
        this.type = type;
        if(type == EventType.LongPointerPress){
            this.longPress = true;
        }
    }

    public InputEvent(Object component, EventType type, int keyCode) {
        super();
        this.target = component;
        this.posX = keyCode;
        this.type = type;
        if(type == EventType.LongPointerPress){
            this.longPress = true;
        }
    }

    /**
     * A bare key code makes a KeyRelease event; for example, new InputEvent(t, 65) has posX 65 and
     * posY -1.
     */
    public InputEvent(Object component, int keyCode) {
        super();
        this.target = component;
        this.posX = keyCode;
        this.type = EventType.KeyRelease;
    }

    /**
     * This is always a PointerReleased event, and longPress comes from the argument instead of
     * from the type.
     */
    public InputEvent(Object component, int x, int y, boolean longTap) {
        super();
        this.target = component;
        this.posX = x;
        this.posY = y;
        this.type = EventType.PointerReleased;
        longPress = longTap;
    }

    public InputEvent(Object component, int x, int y) {
        super();
        this.target = component;
        this.posX = x;
        this.posY = y;
        this.type = EventType.Pointer;
    }

    /**
     * The command becomes the target, and the component is kept as the secondary object.
     */
    public InputEvent(ActionCommand command, Component c, int x, int y) {
        super();
        this.target = command;
        this.secondary = c;
        this.posX = x;
        this.posY = y;
        this.type = EventType.Command;
    }

    public InputEvent(Component component, Component dragged, int x, int y) {
        super();
        this.target = component;
        this.secondary = dragged;
        this.posX = x;
        this.posY = y;
        this.type = EventType.PointerDrag;
    }
}

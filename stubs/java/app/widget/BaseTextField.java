package app.widget;

import e1.e_2;
import events.EventHandler;
import events.InputEvent;
import events.SizeListener;
import geom.LayoutParamsBuilder;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the text area and text field of the UI toolkit (a Codename One style toolkit that can't
 * be had here): text, hint, input constraint and maximum size, editable state and listeners. Text that
 * the user types goes through typeText, which honours the constraint and the maximum size.
 */
public class BaseTextField extends Component {
    public static final int ANY = 0;
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;
    public static final int PHONENUMBER = 3;
    public static final int URL = 4;
    public static final int DECIMAL = 5;
    public static final int PASSWORD = 0x10000;
    public static final int UNEDITABLE = 0x20000;

    /** Kinds of change told to data changed listeners. */
    public static final int CHANGED = 0;
    public static final int ADDED = 1;
    public static final int REMOVED = 2;

    private String text = "";
    private final Label hintLabel = new Label("", "TextHint");
    private int columns;
    private int constraint;
    private int maxSize = 124;
    private boolean editable = true;
    private boolean growByContent;
    private int caret;
    private final List<e_2> dataListeners = new ArrayList<>();
    private final List<SizeListener> changeListeners = new ArrayList<>();
    private final List<EventHandler> actionListeners = new ArrayList<>();

    public BaseTextField() {
        setFocusable(true);
    }

    public BaseTextField(int columns) {
        this();
        this.columns = columns;
    }

    public BaseTextField(String text) {
        this();
        setText(text);
    }

    public BaseTextField(String text, String hint) {
        this(text);
        setHint(hint);
    }

    public BaseTextField(String text, String hint, int columns, int constraint) {
        this(text, hint);
        this.columns = columns;
        setConstraint(constraint);
    }

    public String getText() {
        return text;
    }

    public String s6() {
        return getText();
    }

    public void setText(String text) {
        String old = this.text;
        this.text = text == null ? "" : text;
        caret = this.text.length();
        if (!old.equals(this.text)) {
            fireDataChanged(CHANGED, -1);
        }
    }

    public void c7(String text) {
        setText(text);
    }

    public void clear() {
        setText("");
    }

    public String getHint() {
        return hintLabel.getText();
    }

    public void setHint(String hint) {
        hintLabel.setText(hint);
    }

    public void Y6(String hint) {
        setHint(hint);
    }

    public Label getHintLabel() {
        return hintLabel;
    }

    public Label k6() {
        return getHintLabel();
    }

    public Label getInner() {
        return getHintLabel();
    }

    public int getConstraint() {
        return constraint;
    }

    public void setConstraint(int constraint) {
        this.constraint = constraint;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMaxLength(int maxSize) {
        setMaxSize(maxSize);
    }

    public boolean isEditable() {
        return editable && (constraint & UNEDITABLE) == 0;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void X6(boolean editable) {
        setEditable(editable);
    }

    public void O4(boolean focusable) {
        setFocusable(focusable);
    }

    public void setGrowByContent(boolean grow) {
        growByContent = grow;
    }

    public void S6(boolean grow) {
        setGrowByContent(grow);
    }

    public int getCaretPosition() {
        return caret;
    }

    public void setCaretPosition(int caret) {
        this.caret = caret;
    }

    public app.style.StateObject getLabelStyle() {
        return getStyle();
    }

    public void addDataChangedListener(e_2 l) {
        dataListeners.add(l);
    }

    public void V5(e_2 l) {
        addDataChangedListener(l);
    }

    /** Listeners told the old and the new caret position after the user changes the text. */
    public void addChangeListener(SizeListener l) {
        changeListeners.add(l);
    }

    /** A field's size listener is told of the user's changes to the text, as its change listeners. */
    @Override
    public void addSizeListener(SizeListener l) {
        addChangeListener(l);
    }

    /** Data changed listeners are only told while the field is enabled. */
    protected void fireDataChanged(int type, int index) {
        if (!isEnabled()) {
            return;
        }
        for (e_2 l : new ArrayList<>(dataListeners)) {
            l.b(type, index);
        }
    }

    /** Whether the constraint lets the character in. */
    protected boolean accepts(char c) {
        switch (constraint & 0xffff) {
            case NUMERIC:
                return c >= '0' && c <= '9';
            case DECIMAL:
                return (c >= '0' && c <= '9') || c == '.' || c == ',' || c == '-';
            case PHONENUMBER:
                return (c >= '0' && c <= '9') || c == '+' || c == ' ' || c == '-' || c == '(' || c == ')';
            case EMAILADDR:
            case URL:
                return !Character.isWhitespace(c);
            default:
                return true;
        }
    }

    /**
     * What the user types, appended at the end: characters that the constraint refuses or that
     * pass the maximum size are dropped. Then the change and done listeners are told.
     */
    public void typeText(String typed) {
        if (!isEnabled() || !isEditable()) {
            return;
        }
        // The editing mark is set and cleared within this call, so isEditing is true only while
        // typeText runs, not until the user finishes as with a native editor.
        App.getInstance().editString(this);
        requestFocus();
        // Typing always appends at the end, whatever the caret position. For example, with
        // NUMERIC, maxSize 5, text "123" and "4a56" typed, the result is "12345": 'a' is refused
        // and '6' would pass the size. The change listeners then get 3 and 5.
        StringBuilder sb = new StringBuilder(getText());
        int oldCaret = sb.length();
        for (char c : typed.toCharArray()) {
            if (accepts(c) && sb.length() < maxSize) {
                sb.append(c);
            }
        }
        App.getInstance().stopEditing(this);
        setText(sb.toString());
        fireChange(oldCaret, sb.length());
        Component.fire(actionListeners, new InputEvent(this, InputEvent.EventType.Done));
    }

    void fireChange(int oldCaret, int newCaret) {
        for (SizeListener l : new ArrayList<>(changeListeners)) {
            l.sizeChanged(oldCaret, newCaret);
        }
    }

    @Override
    protected LayoutParamsBuilder calcSize() {
        Font f = getStyle().getFont();
        int chars = Math.max(columns, text.length());
        int lines = growByContent ? Math.max(1, text.split("\n", -1).length) : 1;
        return new LayoutParamsBuilder(f.charWidth('W') * Math.max(1, chars) + getStyle().getHorizontalPadding(),
                f.getHeight() * lines + getStyle().getVerticalPadding());
    }

    @Override
    public String toString() {
        return text;
    }
}

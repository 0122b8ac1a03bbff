package app.widget;

import app.layouts.RegionLayout;

/*
 * Stand-in for the text field wrapper of the UI toolkit (a Codename One style toolkit that can't be had
 * here): a placeholder label over the field, an optional prefix before it, and error and highlighted
 * states.
 */
public class PlaceholderTextFieldContainer extends Panel {
    private final BaseTextField field;
    private final Label placeholder;
    private boolean errorState;
    private boolean highlighted;

    public PlaceholderTextFieldContainer(Form form, BaseTextField field, String placeholderText) {
        this(form, field, placeholderText, null, null);
    }

    public PlaceholderTextFieldContainer(Form form, BaseTextField field, String placeholderText, Image icon, String prefix) {
        super(new RegionLayout());
        this.field = field;
        this.placeholder = new Label(placeholderText, "TextFieldPlaceholder");
        add(RegionLayout.NORTH, placeholder);
        add(RegionLayout.CENTER, field);
        if (icon != null) {
            add(RegionLayout.EAST, new Label(icon));
        }
        if (prefix != null && !prefix.isEmpty()) {
            add(RegionLayout.WEST, new Label(prefix, "TextFieldPrefix"));
        }
    }

    public BaseTextField getField() {
        return field;
    }

    public BaseTextField getTextField() {
        return getField();
    }

    public BaseTextField getInner() {
        return getField();
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean containsPoint(int x, int y) {
        return contains(x, y);
    }

    /** Gives the field the focus, or takes it away. */
    public void setFocus(boolean focus) {
        if (focus) {
            field.requestFocus();
        } else {
            field.setFocused(false);
        }
    }

    /** The height the wrapper asks for. */
    public int getSize() {
        return getPreferredHeight();
    }
}

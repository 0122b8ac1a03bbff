package app.widget;

/* Stand-in for a check box of the UI toolkit (a Codename One style toolkit that can't be had here): a press toggles it, then runs its listeners. */
public class CheckBox extends ImageButton {
    private boolean selected;
    private boolean toggle;

    public CheckBox() {
    }

    public CheckBox(String text) {
        super(text);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return isSelected();
    }

    public boolean Q6() {
        return isSelected();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChecked(boolean selected) {
        setSelected(selected);
    }

    public void e7(boolean selected) {
        setSelected(selected);
    }

    /** Shown as a toggle button instead of a box. */
    public void setToggle(boolean toggle) {
        // The flag is only stored here and changes nothing, where a real toggle check box is drawn
        // as a button.
        this.toggle = toggle;
    }

    public void F4(boolean toggle) {
        setToggle(toggle);
    }

    @Override
    protected void fireActionEvent() {
        setSelected(!selected);
        super.fireActionEvent();
    }
}

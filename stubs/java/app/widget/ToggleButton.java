package app.widget;

/* Stand-in for a toggle (radio) button of the UI toolkit (a Codename One style toolkit that can't be had here): a press selects it in its group. */
public class ToggleButton extends ImageButton {
    private boolean selected;
    private ToggleGroup group;

    public ToggleButton(String text) {
        super(text);
    }

    /** A toggle button added to the group. */
    public static ToggleButton create(String text, ToggleGroup group) {
        ToggleButton b = new ToggleButton(text);
        group.add(b);
        return b;
    }

    void setGroup(ToggleGroup group) {
        this.group = group;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Selecting a button unselects the others of its group. */
    public void setSelected(boolean selected) {
        if (selected && group != null) {
            group.setSelected(this);
        } else {
            this.selected = selected;
        }
    }

    void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected void fireActionEvent() {
        setSelected(true);
        super.fireActionEvent();
        if (group != null) {
            group.fireSelection(this);
        }
    }
}

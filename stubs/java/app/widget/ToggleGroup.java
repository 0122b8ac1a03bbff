package app.widget;

import events.EventHandler;
import events.InputEvent;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for a group of toggle buttons of the UI toolkit (a Codename One style toolkit that can't be had here): one of them is selected. */
public class ToggleGroup {
    private final List<ToggleButton> buttons = new ArrayList<>();
    private final List<EventHandler> listeners = new ArrayList<>();
    private int selectedIndex = -1;

    public void add(ToggleButton b) {
        buttons.add(b);
        b.setGroup(this);
    }

    public ToggleButton getButton(int index) {
        return buttons.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        setSelected(buttons.get(index));
    }

    public void select(ToggleButton b) {
        setSelected(b);
    }

    void setSelected(ToggleButton selected) {
        selectedIndex = buttons.indexOf(selected);
        for (ToggleButton b : buttons) {
            b.setSelectedState(b == selected);
        }
    }

    public void addSelectionListener(EventHandler l) {
        listeners.add(l);
    }

    void fireSelection(ToggleButton source) {
        Component.fire(listeners, new InputEvent(source, InputEvent.EventType.Command));
    }
}

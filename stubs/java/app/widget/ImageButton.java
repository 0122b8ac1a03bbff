package app.widget;

import events.EventHandler;
import events.InputEvent;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for a button of the UI toolkit (a Codename One style toolkit that can't be had here). A
 * press runs its action listeners, and its command, on the UI thread.
 */
public class ImageButton extends Label {
    private final List<EventHandler> actionListeners = new ArrayList<>();
    private ActionCommand command;

    public ImageButton() {
        setFocusable(true);
    }

    public ImageButton(String text) {
        super(text);
        setFocusable(true);
    }

    public ImageButton(String text, String uiid) {
        super(text, uiid);
        setFocusable(true);
    }

    public ImageButton(Image icon) {
        super(icon);
        setFocusable(true);
    }

    public ImageButton(ActionCommand command) {
        this(command.getCommandName());
        this.command = command;
        setIcon(command.getIcon());
    }

    public void addActionListener(EventHandler l) {
        actionListeners.add(l);
    }

    public void addClickListener(EventHandler l) {
        addActionListener(l);
    }

    public void setOnClick(EventHandler l) {
        addActionListener(l);
    }

    public void E6(EventHandler l) {
        addActionListener(l);
    }

    /** Replaces the action listeners with this one. */
    public void setActionListener(EventHandler l) {
        actionListeners.clear();
        addActionListener(l);
    }

    public void removeActionListener(EventHandler l) {
        actionListeners.remove(l);
    }

    public void V6(EventHandler l) {
        removeActionListener(l);
    }

    /** A press by the user: nothing happens while the button is disabled. */
    public void pressed() {
        if (isEnabled()) {
            App.getInstance().callSerially(this::fireActionEvent);
        }
    }

    protected void fireActionEvent() {
        InputEvent e = new InputEvent(this, InputEvent.EventType.Command);
        if (Component.fire(actionListeners, e)) {
            return;
        }
        if (command != null) {
            command.actionPerformed(e);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        pressed();
    }
}

package app.navigation;

import app.screen.NavScreen;
import app.widget.ActionCommand;

import events.InputEvent;

/**
 * The back command of a screen: it takes the user from the current screen back to its parent.
 */
public class BackHandler extends ActionCommand {
    private final NavScreen current;
    private final NavScreen parent;

    public BackHandler(String name, NavScreen current, NavScreen parent) {
        super(name);
        this.current = current;
        this.parent = parent;
    }

    /** Without a current screen (the notification list passes none), straight to the parent given. */
    @Override
    public void onClick(InputEvent event) {
        if (current != null) {
            current.navigateBack();
        } else if (parent != null && parent.getForm() != null) {
            parent.navigateBack(NavScreen.SlideDirection.FROM_LEFT);
        } else if (parent != null) {
            parent.openFrom(NavScreen.SlideDirection.FROM_LEFT);
        }
    }

    public void handle(InputEvent event) {
        actionPerformed(event);
    }
}

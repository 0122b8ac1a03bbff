package app.navigation;

import app.screen.NavScreen;
import app.widget.ActionCommand;

import events.InputEvent;

/**
 * The back command of a screen: it takes the user from the current screen back to its parent.
 */
public class BackHandler extends ActionCommand {
    private final NavScreen current;

    public BackHandler(String name, NavScreen current, NavScreen parent) {
        super(name);
        this.current = current;
    }

    @Override
    public void onClick(InputEvent event) {
        current.navigateBack();
    }

    public void handle(InputEvent event) {
        actionPerformed(event);
    }
}

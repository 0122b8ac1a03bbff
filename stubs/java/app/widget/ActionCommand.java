package app.widget;

import events.InputEvent;

/*
 * Stand-in for a command of the UI toolkit (a Codename One style toolkit that can't be had here): a
 * named action, such as a form's back command. Subclasses override the action under one of its
 * spellings (j, perform, onClick).
 */
public class ActionCommand {
    private final String commandName;
    private Image icon;
    private boolean enabled = true;

    public ActionCommand(String commandName) {
        this.commandName = commandName;
    }

    public String getCommandName() {
        return commandName;
    }

    public Image getIcon() {
        return icon;
    }

    /**
     * These are fixed here: with no setters for the icon, icon character, icon font or enabled
     * state, they stay null, 0, null and true.
     */
    public char getIconChar() {
        return 0;
    }

    public Font getIconFont() {
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void actionPerformed(InputEvent e) {
        j(e);
    }

    public void j(InputEvent e) {
        perform(e);
    }

    public void perform(InputEvent e) {
        onClick(e);
    }

    public void onClick(InputEvent e) {
    }

    @Override
    public String toString() {
        return commandName;
    }
}

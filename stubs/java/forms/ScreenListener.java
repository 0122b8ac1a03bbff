package forms;

/* Stand-in for a listener that a screen of the UI toolkit (a Codename One style toolkit that can't be had here) implements; its callers call none of its members. */
public interface ScreenListener {
}

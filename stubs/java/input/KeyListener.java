package input;

/* Stand-in for a key listener of the UI toolkit (a Codename One style toolkit that can't be had here); nothing dispatches keys to it. */
public interface KeyListener {
}

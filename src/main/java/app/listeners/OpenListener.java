package app.listeners;

/**
 * Told when a popup has opened.
 */
public interface OpenListener {
    void onOpened();
}

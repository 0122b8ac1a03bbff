package app.listeners;

/**
 * Told when a popup has closed.
 */
public interface CloseListener {
    void onClosed();
}

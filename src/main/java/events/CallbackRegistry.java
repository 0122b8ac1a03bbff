package events;

import app.style.StateObject;

/**
 * Associates a callback, given by string, with the object that owns it.
 */
public interface CallbackRegistry {

    /**
     * Stores the callback for the given owner.
     * @param callback the callback.
     * @param owner the callback owner.
     */
    void register(String callback, StateObject owner);
}

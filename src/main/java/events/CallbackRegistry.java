package events;

import app.style.StateObject;

/**
 * Told when a property of a style changes.
 */
public interface CallbackRegistry {

    /**
     * Called after the style changed.
     * @param property the name of the changed property.
     * @param source the style that changed.
     */
    void styleChanged(String property, StateObject source);
}

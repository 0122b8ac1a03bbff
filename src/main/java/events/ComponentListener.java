/*
 * Callback told when a Component is added or removed.
 */
package events;

import app.widget.Component;

public interface ComponentListener {

    void onAdded(Component ref);

    void onRemoved(Component ref);
}

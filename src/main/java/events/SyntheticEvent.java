/*
 * An InputEvent with only a target and type Other, which also stores a synthetic flag.
 */
package events;

import app.widget.Component;

public class SyntheticEvent extends InputEvent {
    private boolean synthetic;

    public SyntheticEvent(Component component, boolean synthetic) {
        super(component);
        this.synthetic = synthetic;
    }
}

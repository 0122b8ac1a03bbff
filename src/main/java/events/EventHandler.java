package events;

/**
 * Flexible interface to process event data.
 */
public interface EventHandler {

    /**
     * Processes the event.
     *
     * @param event the event.
     */
    void handle(InputEvent event);
}

/*
 * Drives EventDispatcher from the test thread with a single listener that implements all three
 * listener interfaces and records each call by kind. After firing, the test waits on
 * App.callSeriallyAndWait with an empty task, so every queued delivery has run before the recorded
 * order is checked.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;

import app.style.StateObject;
import app.widget.App;
import app.widget.Component;
import app.widget.Label;
import events.CallbackRegistry;
import events.ComponentListener;
import events.EventHandler;
import events.InputEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** Events fired off the UI thread are queued there and reach each listener by their own kind. */
public class EventDispatcherTest {

    @Test
    public void eventsFiredOffTheUiThreadReachTheListener() {
        // Listeners append from the UI thread while the test thread reads, so a copy-on-write list
        // avoids concurrent modification.
        List<String> heard = new CopyOnWriteArrayList<>();
        class Listener implements EventHandler, ComponentListener, CallbackRegistry {
            public void handle(InputEvent e) {
                heard.add("released");
            }

            public void onAdded(Component c) {
                heard.add("added");
            }

            public void onRemoved(Component c) {
                heard.add("removed");
            }

            public void styleChanged(String type, StateObject owner) {
                heard.add(type);
            }
        }
        EventDispatcher d = new EventDispatcher();
        d.addListener(new Listener());
        d.fireActionEvent(new InputEvent(this));
        // firePointerPressed with a Label must reach onRemoved and not onAdded, as the expected
        // list below shows.
        d.firePointerPressed(new Label());
        d.fireStateChanged("state", null);
        // The empty task is queued after the three fires, so once it returns the earlier events
        // have already been delivered.
        App.getInstance().callSeriallyAndWait(() -> { });
        assertEquals(List.of("released", "removed", "state"), heard);
    }
}

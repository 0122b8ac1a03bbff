package app.widget;

import events.EventHandler;
import events.InputEvent;
import logging.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the statics of the native map plug-in (which can't be had here): work posted to the UI
 * thread, and the listeners told whenever a map moves, zooms or changes size.
 */
public final class MapInit {
    private static final List<EventHandler> listeners = new CopyOnWriteArrayList<>();
    private static int debugLevel;

    private MapInit() {
    }

    /** Runs r on the UI thread, after what is queued there. */
    public static void post(Runnable r) {
        App.getInstance().callSerially(r);
    }

    public static void addListener(EventHandler l) {
        listeners.add(l);
    }

    /** At 1 or more, every map change is logged. */
    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    /** Tells the listeners that the map, the event's source, changed. */
    public static void fireMapChanged(Object map) {
        if (debugLevel > 0) {
            Logger.logAtLevel("map changed: " + map, Logger.DEBUG);
        }
        InputEvent e = new InputEvent(map, InputEvent.EventType.Change);
        for (EventHandler l : listeners) {
            l.handle(e);
        }
    }
}

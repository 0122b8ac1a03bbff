/*
 * Keeps one lazily created, duplicate-free listener list and fans each fire call out to every
 * listener, casting each entry to the interface that fire method needs. On the event thread, a
 * fire method that has a single-listener shortcut calls a lone listener straight away. Otherwise
 * it copies the list into a typed array under the lock. It then dispatches the copy at once on the
 * event thread, or hands it with its arguments to a DispatchTask queued on App. The task's run
 * picks the matching dispatch method from the array's runtime type.
 */
package app.ui.util;

import app.style.StateObject;
import app.widget.App;
import app.widget.Component;

import events.BoundsListener;
import events.CallbackRegistry;
import events.ComponentListener;
import events.EventHandler;
import events.InputEvent;
import events.SizeListener;
import events.SizeListener2;

import input.KeyListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Handles the event firing for a list of listeners, delegating to the
 * event queue when called off the event thread.
 *
 */
public class EventDispatcher {

    /**
     * True to queue events with invokeSerially instead of invokeLater.
     *
     */
    private boolean callSerially = false;
    /**
     * Raw list shared by all fire methods, null until the first addListener, so every reader
     * checks for null. Each fire method casts every entry to its own interface, so one dispatcher
     * should hold listeners of a single kind, or the cast throws ClassCastException.
     */
    private ArrayList listeners;

    /**
     * Adds a listener to the end of the listener list
     *
     * @param l the listener to add
     */
    public synchronized void addListener(Object l) {
        // Null listeners are dropped and a listener already present is not added twice, so each
        // listener receives an event at most once per fire.
        if (l == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList();
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Remove a listener from the listener list
     *
     * @param l the listener to remove
     */
    public synchronized void removeListener(Object l) {
        // Nothing can be removed before the list exists, and removing an absent listener leaves
        // the list unchanged.
        if (listeners == null) {
            return;
        }
        listeners.remove(l);
    }

    /**
     * Fires the key event on all listeners
     *
     * @param source the source object
     */
    public void fireKeyEvent(Component source, String type, Object t1, Object t2) {
        // The emptiness check runs outside the lock, so the list may change before the copy. The
        // copy then uses the size read under the lock and can even be empty.
        if (listeners != null && listeners.size() != 0) {
            // Key events have no single-listener shortcut, so even one listener goes through the
            // copy.
            KeyListener[] arr;
            synchronized (this) {
                int sz = listeners.size();
                arr = new KeyListener[sz];
                for (int iter = 0; iter < sz; iter++) {
                    // entries go through the support helper
                    arr[iter] = (KeyListener) android.support.v4.media.a_2.a(listeners.get(iter));
                }
            }
            if (App.getInstance().isEventThread()) {
                dispatchKey(arr, source, type, t1, t2);
            } else {
                // The arguments are packed as an Object[] of source, type and the two extra
                // values, and run unpacks them in that order.
                DispatchTask task = new DispatchTask(arr, new Object[] { source, type, t1, t2 });
                if (callSerially) {
                    App.getInstance().invokeSerially(task);
                } else {
                    App.getInstance().invokeLater(task);
                }
            }
        }
    }

    private void dispatchKey(KeyListener[] arr, Component source, String type,
            Object t1, Object t2) {
        if (arr.length > 0) {
            KeyListener l = arr[0];
            // key listeners cannot be dispatched; fails with a NullPointerException
            throw null;
        }
    }

    /**
     * Fires the data change event on all listeners
     *
     */
    @SuppressWarnings("unchecked")
    public void fireDataChangeEvent(int x, int y) {
        if (listeners != null && listeners.size() != 0) {
            // fastMode is true only on the event thread. There a single listener is called
            // directly, with no copy and no lock.
            boolean fastMode = App.getInstance().isEventThread();
            // x and y are passed swapped: fireDataChangeEvent(3, 7) calls sizeChanged(7, 3). The
            // queued path stores {7, 3}, so run delivers the same order.
            if (fastMode && listeners.size() == 1) {
                ((SizeListener) listeners.get(0))
                        .sizeChanged(y, x);
                return;
            }
            SizeListener[] arr;
            // The copy taken under the lock lets listeners add or remove themselves during
            // dispatch without disturbing the loop. Changes made after the copy don't reach this
            // event.
            synchronized (this) {
                int sz = listeners.size();
                arr = new SizeListener[sz];
                for (int iter = 0; iter < sz; iter++) {
                    arr[iter] = (SizeListener) listeners.get(iter);
                }
            }
            if (fastMode) {
                dispatchDragged(arr, y, x);
            } else {
                // callSerially selects invokeSerially, otherwise the task goes through
                // invokeLater. run itself refuses to execute off the event thread.
                if (callSerially) {
                    App.getInstance().invokeSerially(new DispatchTask(arr,
                            new int[] { y, x }));
                } else {
                    App.getInstance().invokeLater(new DispatchTask(arr,
                            new int[] { y, x }));
                }
            }
        }
    }

    /**
     * Parameters arrive already swapped by fireDataChangeEvent, so t is the caller's y and y is
     * the caller's x. Listeners are called in registration order.
     */
    private void dispatchDragged(SizeListener[] arr, int t, int y) {
        for (SizeListener l : arr) {
            l.sizeChanged(t, y);
        }
    }

    public void fireActionEvent(InputEvent source) {
        if (listeners != null && listeners.size() != 0) {
            boolean fastMode = App.getInstance().isEventThread();
            // This shortcut calls handle without checking isConsumed, whereas dispatchReleased
            // checks it before each listener.
            if (fastMode && listeners.size() == 1) {
                ((EventHandler) listeners.get(0))
                        .handle(source);
                return;
            }
            EventHandler[] arr;
            synchronized (this) {
                int sz = listeners.size();
                arr = new EventHandler[sz];
                for (int iter = 0; iter < sz; iter++) {
                    arr[iter] = (EventHandler) listeners.get(iter);
                }
            }
            if (fastMode) {
                dispatchReleased(arr, source);
            } else {
                if (callSerially) {
                    App.getInstance().invokeSerially(
                            new DispatchTask(arr, source));
                } else {
                    App.getInstance().invokeLater(
                            new DispatchTask(arr, source));
                }
            }
        }
    }

    private void dispatchReleased(EventHandler[] arr, InputEvent source) {
        // A null source never counts as consumed, so every handler is called. If the second of
        // four handlers consumes the source, the third and fourth are skipped.
        for (int iter = 0, cnt = arr.length; iter < cnt; iter++) {
            // skip listeners once the event is consumed
            if (source == null || !source.isConsumed()) {
                arr[iter].handle(source);
            }
        }
    }

    /**
     * Fires the pointer event on all listeners
     *
     * @param source the source object
     */
    @SuppressWarnings("unchecked")
    public void firePointerPressed(Component source) {
        if (listeners != null && listeners.size() != 0) {
            boolean fastMode = App.getInstance().isEventThread();
            // Here isRemoved is read at fire time. In the queued path, dispatchPressed reads it
            // only when the task runs, so the component's state at that moment decides which
            // callback fires.
            if (fastMode && listeners.size() == 1) {
                ComponentListener l = (ComponentListener) listeners
                        .get(0);
                if (source.isRemoved()) {
                    l.onRemoved(source);
                } else {
                    l.onAdded(source);
                }
                return;
            }
            ComponentListener[] arr;
            synchronized (this) {
                int sz = listeners.size();
                arr = new ComponentListener[sz];
                for (int iter = 0; iter < sz; iter++) {
                    arr[iter] = (ComponentListener) listeners
                            .get(iter);
                }
            }
            if (fastMode) {
                dispatchPressed(arr, source);
            } else {
                if (callSerially) {
                    App.getInstance()
                            .invokeSerially(
                                    new DispatchTask(arr, source));
                } else {
                    App.getInstance()
                            .invokeLater(
                                    new DispatchTask(arr, source));
                }
            }
        }
    }

    private void dispatchPressed(ComponentListener[] arr, Component source) {
        // isRemoved is read once, so every listener in one dispatch gets the same callback even if
        // a listener changes the component's state. source must not be null, since isRemoved is
        // called on it.
        boolean removed = source.isRemoved();
        if (removed) {
            for (ComponentListener l : arr) {
                l.onRemoved(source);
            }
        } else {
            for (ComponentListener l : arr) {
                l.onAdded(source);
            }
        }
    }

    /**
     * Fires the size/position changed event on all listeners
     *
     */
    @SuppressWarnings("unchecked")
    public void fireSizeChanged(int x, int y, int w, int h) {
        if (listeners != null && listeners.size() != 0) {
            boolean fastMode = App.getInstance().isEventThread();
            // Bounds keep the caller's order x, y, w, h in every path, and run unpacks the queued
            // {x, y, w, h} index by index.
            if (fastMode && listeners.size() == 1) {
                ((BoundsListener) listeners.get(0))
                        .onBoundsChanged(x, y, w, h);
                return;
            }
            BoundsListener[] arr;
            synchronized (this) {
                int sz = listeners.size();
                arr = new BoundsListener[sz];
                for (int iter = 0; iter < sz; iter++) {
                    arr[iter] = (BoundsListener) listeners
                            .get(iter);
                }
            }
            if (fastMode) {
                dispatchSizeChanged(arr, x, y, w, h);
            } else {
                if (callSerially) {
                    App.getInstance().invokeSerially(
                            new DispatchTask(arr, new int[] { x, y, w, h }));
                } else {
                    App.getInstance().invokeLater(
                            new DispatchTask(arr, new int[] { x, y, w, h }));
                }
            }
        }
    }

    private void dispatchSizeChanged(BoundsListener[] arr, int x, int y, int w,
            int h) {
        for (BoundsListener l : arr) {
            l.onBoundsChanged(x, y, w, h);
        }
    }

    /**
     * Fires the selection event on all listeners
     *
     */
    @SuppressWarnings("unchecked")
    public void fireSelectionEvent(int x, int y) {
        if (listeners != null && listeners.size() != 0) {
            boolean fastMode = App.getInstance().isEventThread();
            // Unlike fireDataChangeEvent, the coordinates go to onDrag unswapped as (x, y).
            if (fastMode && listeners.size() == 1) {
                ((SizeListener2) listeners
                        .get(0)).onDrag(x, y);
                return;
            }
            SizeListener2[] arr;
            synchronized (this) {
                int sz = listeners.size();
                arr = new SizeListener2[sz];
                for (int iter = 0; iter < sz; iter++) {
                    arr[iter] = (SizeListener2) listeners
                            .get(iter);
                }
            }
            if (fastMode) {
                dispatchDrag(arr, x, y);
            } else {
                if (callSerially) {
                    App.getInstance().invokeSerially(
                            new DispatchTask(arr, new int[] { x, y }));
                } else {
                    App.getInstance().invokeLater(
                            new DispatchTask(arr, new int[] { x, y }));
                }
            }
        }
    }

    private void dispatchDrag(SizeListener2[] arr, int x, int y) {
        for (SizeListener2 l : arr) {
            l.onDrag(x, y);
        }
    }

    /**
     * Fires a state change event for a given source
     *
     * @param source the source state changed
     */
    @SuppressWarnings("unchecked")
    public void fireStateChanged(String type, StateObject source) {
        if (listeners != null && listeners.size() != 0) {
            boolean fastMode = App.getInstance().isEventThread();
            if (fastMode && listeners.size() == 1) {
                ((CallbackRegistry) listeners
                        .get(0)).styleChanged(type, source);
                return;
            }
            CallbackRegistry[] arr;
            synchronized (this) {
                int sz = listeners.size();
                arr = new CallbackRegistry[sz];
                for (int iter = 0; iter < sz; iter++) {
                    arr[iter] = (CallbackRegistry) listeners
                            .get(iter);
                }
            }
            if (fastMode) {
                dispatchStateChanged(arr, type, source);
            } else {
                // This queued path always uses invokeLater, whatever setCallSerially chose.
                App.getInstance().invokeLater(
                        new DispatchTask(arr, new Object[] { type, source }));
            }
        }
    }

    private void dispatchStateChanged(CallbackRegistry[] arr, String type,
            StateObject source) {
        for (CallbackRegistry l : arr) {
            l.styleChanged(type, source);
        }
    }

    /**
     * Carries a listener snapshot and its arguments. run picks the dispatch method by the
     * snapshot's listener type, which the fire method that queued the task chose.
     */
    class DispatchTask implements Runnable {

        /**
         * argument is the fire method's payload: an InputEvent, a Component, an int[] of
         * coordinates, or an Object[] for state and key events.
         */
        private Object argument;
        private Object[] payload;

        public DispatchTask(Object[] arr, Object argument) {
            payload = arr;
            this.argument = argument;
        }

        @Override
        public final void run() {
            // run works only on the event thread. Anywhere else it throws IllegalStateException
            // before any listener is touched.
            if (!App.getInstance().isEventThread()) {
                throw new IllegalStateException(
                        "This method should not be invoked by external code!");
            }
            // The fire methods create each copy with its exact component type, so instanceof finds
            // the dispatch target even for an empty copy.
            if (payload instanceof CallbackRegistry[]) {
                Object[] args = (Object[]) argument;
                dispatchStateChanged((CallbackRegistry[]) payload, (String) args[0],
                        (StateObject) args[1]);
            } else if (payload instanceof EventHandler[]) {
                dispatchReleased((EventHandler[]) payload, (InputEvent) argument);
            } else if (payload instanceof ComponentListener[]) {
                dispatchPressed((ComponentListener[]) payload,
                        (Component) argument);
            } else if (payload instanceof SizeListener[]) {
                int[] xy = (int[]) argument;
                dispatchDragged((SizeListener[]) payload, xy[0], xy[1]);
            } else if (payload instanceof SizeListener2[]) {
                int[] xy = (int[]) argument;
                dispatchDrag((SizeListener2[]) payload, xy[0], xy[1]);
            } else if (payload instanceof BoundsListener[]) {
                int[] xywh = (int[]) argument;
                dispatchSizeChanged((BoundsListener[]) payload, xywh[0],
                        xywh[1], xywh[2], xywh[3]);
            } else if (payload instanceof KeyListener[]) {
                Object[] arr = (Object[]) argument;
                dispatchKey((KeyListener[]) payload, (Component) arr[0],
                        (String) arr[1], arr[2], arr[3]);
            }
        }
    }

    /**
     * Returns the internal list itself, which is null before the first addListener. Changes made
     * through it bypass the lock and the null and duplicate checks.
     */
    public Collection getListeners() {
        return listeners;
    }

    /**
     * Indicates if the dispatcher has listeners.
     *
     * @return true if at least one listener is registered
     */
    public boolean hasListeners() {
        return listeners != null && listeners.size() > 0;
    }

    /**
     * Affects only tasks queued after this call, and fireStateChanged ignores it.
     */
    public void setCallSerially(boolean serially) {
        this.callSerially = serially;
    }
}

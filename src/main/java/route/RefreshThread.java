/*
 * A worker thread sleeps on the RefreshThread class monitor until schedule or shutdown wakes it,
 * waits delayMillis, and then queues a refresh of the last scheduled field onto the event loop if
 * the latest schedule call passed true. Each schedule call overwrites pendingUpdate and textField,
 * so only the values present when the delay ends are used. The monitor is the class object, so it
 * is shared by every instance, and a schedule call on one instance wakes the threads of all of
 * them.
 */
package route;

import app.widget.App;
import app.widget.Component;

import logging.Logger;

/**
 * Waits for schedule calls and, after a short delay, refreshes the last
 * scheduled field on the UI thread when an update is pending.
 */
public class RefreshThread extends Thread {
    private int delayMillis = 300;
    private volatile boolean pendingUpdate = (false);
    private boolean running = true;
    private volatile Component textField;

    private void refreshField() {
        try {
            // Nothing is refreshed when no field has been scheduled yet or the field is not on
            // screen, and any failure is logged rather than thrown back into the event loop.
            if (textField != null && textField.isShowing()) {
                App.getInstance().refreshComponent(textField);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized void schedule(boolean pendingUpdate, Component textField) {
        this.pendingUpdate = pendingUpdate;
        this.textField = textField;
        synchronized (RefreshThread.class) {
            RefreshThread.class.notifyAll();
        }
    }

    public void shutdown() {
        running = false;
        synchronized (RefreshThread.class) {
            RefreshThread.class.notifyAll();
        }
    }

    public void run() {
        while (running) {
            synchronized (RefreshThread.class) {
                try {
                    // A notify sent while this thread is sleeping or refreshing is not kept, but
                    // the pendingUpdate and textField it set are still read after the current
                    // delay.
                    RefreshThread.class.wait();
                } catch (InterruptedException e) {
                    Logger.error(e);
                } finally {
                    RefreshThread.class.notifyAll();
                }
            }
            // After shutdown wakes the thread, this check ends the loop at once without a final
            // delay or refresh.
            if (!running) {
                break;
            }
            try {
                // Calls that arrive during the delay collapse into one refresh, so three schedule
                // calls within 300 ms give a single refresh of the last field.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Logger.error(e);
            }
            // A schedule(false) call, made when a field gains focus, leaves this false, so the
            // wake-up ends without a refresh.
            if (pendingUpdate) {
                App.getInstance().callSerially(() -> refreshField());
            }
        }
    }
}

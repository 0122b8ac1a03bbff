package call;

import app.widget.Toast;
import app.error.FlaggedException;
import app.screen.NavScreen;
import app.widget.App;
import app.widget.Panel;
import logging.Logger;

/**
 * Runs doWork off the event loop and then doCall on it, bracketing each phase with a history entry
 * under getCallKey.
 */
public abstract class BackgroundCall {

    private int historyId;

    private Object result;

    protected Exception callerTrace;

    private static void runCall(BackgroundCall callable, NavScreen screen, Object o, Panel panel) {
        callable.callSync(screen, o, panel);

    }

    private void beginCall(NavScreen screen) {
        startCall(screen);
    }

    private void onFailure(FlaggedException e, NavScreen screen) {
        showError(e, screen);
    }

    private void finishCall(NavScreen screen) {
        endCall(screen);
    }

    private void executeCall(NavScreen screen, Panel panel) {
        try {
            startCall(screen);
            doCall(result, screen, panel);
            if (screen != null) {
                screen.getForm().refresh();
            }
        } catch (FlaggedException e) {
            reportError(e);
            showError(e, screen);
        } catch (Exception e) {
            reportError(e);
        } finally {
            endCall(screen);
        }
    }

    private void reportError(Exception e) {
        if (callerTrace != null && callerTrace.getCause() == null) {
            // Logs the trace created in callAsync with the failure as its cause, so the log shows
            // where the call was started. A trace takes one cause, so later failures log alone.
            callerTrace.initCause(e);
            Logger.error(callerTrace);
        } else {
            Logger.error(e);
        }
    }

    public void endCall(NavScreen screen) {
        if (screen != null) {
            screen.popHistory(historyId);
        }
    }

    /**
     * Only the latest pushed id is kept, and endCall pops that one.
     */
    public void startCall(NavScreen screen) {
        if (screen != null) {
            historyId = screen.pushHistory(getCallKey());
        }
    }

    public void call(NavScreen screen, Object o) {
        callAsync(screen, o, null);
    }

    public void callAsync(NavScreen screen, Object o, Panel panel) {
        // Created on the caller's thread to keep its stack for reportError; plain call and
        // callSync leave any earlier trace in place.
        callerTrace = new Exception("Help exception for stacktrace.");
        new Thread(() -> {
                    BackgroundCall.runCall(this, screen, o, panel);
                }
        ).start();

    }

    public Object callSync(NavScreen screen, Object o, Panel progress) {
        result = null;
        target = screen;

        try {
            // Waits up to 5000 ms for the event loop to push the history entry before doWork runs
            // on this thread.
            App.getInstance().callSeriallyAndWait(() -> beginCall(screen), 5000);
            result = doWork(o);
        } catch (FlaggedException e) {
            reportError(e);
            App.getInstance().callSerially(() -> onFailure(e, screen));

            // A flagged failure returns here and skips doCall; the finally block still pops the
            // entry.
            if (e.isFlagged()) {
                return result;
            }
        } catch (Exception e) {
            reportError(e);
        } finally {
            App.getInstance().callSerially(() -> finishCall(screen));
        }

        // After a non-flagged failure this still runs, and doCall receives a null result.
        App.getInstance().callSerially(() -> BackgroundCall.this.executeCall(screen, progress));
        return result;
    }

    /** Shows the exception's message as a toast. */
    public void showError(FlaggedException e, NavScreen screen) {
        Toast.showMessage(e.getMessage(), '\ue000', 2000).show();
    }

    /** Runs on the event loop after doWork, unless doWork threw a flagged exception. */
    protected abstract void doCall(Object o, NavScreen screen, Panel progressPanel)
            throws FlaggedException;

    /** main business logic of the operation. returns object that is passed to doCall */
    protected abstract Object doWork(Object o) throws FlaggedException;

    /** generic key used to bracket and track different logical calls. */
    protected abstract String getCallKey();

    protected NavScreen target;
}

/*
 * Builds a screen's form, slides it into view and records the screen as the current screen in
 * AppSettings. show and openFrom call openScreen to build and bind the form, then
 * navigateBack(direction), which slides the form in, installs the back handler, sets the current
 * screen and starts refreshAsync. refreshAsync checks on a new thread that this screen is still
 * current, then posts prepareContent and the form refresh through callSerially. A string history,
 * locked on the list itself, reports its changes through onFirstEntry, onEntryShown and
 * onHistoryEmpty. Swipes from a SwipeDetector on the form reach the screen's own listeners through
 * dispatchSwipe.
 */
package app.screen;

import app.navigation.BackHandler;
import app.widget.App;
import app.widget.Form;
import app.widget.ProgressDialog;
import app.widget.Toast;
import events.InputEvent;
import logging.Logger;


import errors.IllegalConfigException;

import gestures.SwipeEvents;


import java.util.ArrayList;
import java.util.List;



import rs.nis.agro.card.AppSettings;

public abstract class NavScreen {

    public enum SlideDirection {
        FROM_LEFT, FROM_RIGHT
    }

    /**
     * Monitor held by refreshSynchronously, so two queued resumes cannot interleave their
     * prepareContent and form refresh.
     */
    private final Object lock = new Object();

    protected Form form;

    /**
     * Screen that navigateBack() and the back handler return to; null for a root screen.
     */
    protected NavScreen parent;
    /**
     * Set to true at the end of navigateBack(direction); that method clears the parent's flag
     * before showing this screen.
     */
    private boolean backNavigated;

    public void setBackNavigated(final boolean backNavigated) {
        this.backNavigated = backNavigated;
    }

    private int requestCode = 16053492;

    /**
     * Raw list of history strings; pushHistory, popHistory and hideProgress lock on it, and push
     * and pop call notifyAll after each change.
     */
    private final List history;

    public NavScreen(final NavScreen parentAct) {
        this.history = new ArrayList();
        this.swipeListeners = new ArrayList();
        // The detector is built lazily by attachSwipeDetector, once openScreen has produced a
        // form.
        this.swipeDetector = null;
        this.swipeEnabled = true;

        parent = parentAct;
        history.clear();
    }

    /**
     * Builds a new detector only when there is none or when its container is no longer the current
     * form, so a form rebuilt by openScreen gets a fresh detector; with a null form nothing
     * happens.
     */
    private void attachSwipeDetector() {
        final NavScreen act = this;

        if (form == null) {
            return;
        }

        if (swipeDetector == null || swipeDetector.getContainer() == null || form != swipeDetector.getContainer()) {
            // Emptying the list here means screen-level listeners must be added again for each new
            // form, which navigateBack does for the edge listener.
            swipeListeners.clear();
            swipeDetector = new SwipeDetector(form);
            swipeDetector.addListener(new SwipeEvents() {
                public void onSwipe(final SwipeEvents.Direction swipeEvent) {
                    act.handleSwipe(swipeEvent);
                }
            });
        }
    }

    /**
     * Shows this screen with a FROM_LEFT slide; it does not move to the parent.
     */
    public void goBack() {
        navigateBack(SlideDirection.FROM_LEFT);
    }

    /**
     * Back to the parent screen, whose form is built first if it has none. Without a parent
     * nothing is shown.
     */
    public NavScreen navigateBack() {
        // Returns the parent, or null when there is none, in which case nothing happens.
        if (parent != null) {
            if (parent.getForm() != null) {
                parent.navigateBack(SlideDirection.FROM_LEFT);
            } else {
                parent.openFrom(SlideDirection.FROM_LEFT);
            }
        }
        return parent;
    }

    /**
     * Shows this screen: closes popups, notifies the outgoing screen, slides the form in, installs
     * the back handler, sets the current screen, adds the edge listener and starts a refresh.
     */
    public void navigateBack(final SlideDirection slideDirection) {
        NavScreen act;

        act = this;

        dismissPopups();

        // The current screen is told it is being left unless it is this screen's parent; without a
        // parent, whatever is current is told, even if that is this screen.
        if (parent != null) {
            parent.setBackNavigated(false);
            if (AppSettings.getInstance().getCurrentScreen() != null && AppSettings.getInstance().getCurrentScreen() != parent) {
                AppSettings.getInstance().getCurrentScreen().onBackNavigated();
            }
        }
        else {
            if (AppSettings.getInstance().getCurrentScreen() != null) {
                AppSettings.getInstance().getCurrentScreen().onBackNavigated();
            }
        }

        // The form must already be built by openScreen; calling this earlier throws
        // NullPointerException here.
        switch (slideDirection) {
        case FROM_RIGHT:
            form.ra();
            break;
        case FROM_LEFT:
        default:
            form.pa();
            break;
        }

        // A new back handler holding this screen and its parent is installed each time the screen
        // is shown.
        form.setBackCommand(new BackHandler("Back", act, parent));

        backNavigated = true;

        // This must come after the notification above, so the screen being left receives
        // onBackNavigated. It must also come before refreshAsync, whose resume step does
        // nothing unless this screen is the current screen.
        AppSettings.getInstance().setCurrentScreen(act);

        // The edge listener is added once per detector: attachSwipeDetector empties the list
        // when it builds a new one.
        if (swipeEnabled && !swipeListeners.contains(edgeSwipeListener)) {
            edgeSwipeListener = new SwipeEvents() {
                public void onSwipe(final SwipeEvents.Direction swipeEvent) {
                    handleEdgeSwipe(swipeEvent);
                }
            };
            addSwipeListener(edgeSwipeListener);
        }

        // Runs last, so the resume check in scheduleResume finds this screen current.
        refreshAsync();
    }

    /**
     * Appends the entry (null becomes "") and returns its index for a later popHistory. On an
     * empty history the first push gives index 0 and calls onFirstEntry, then onEntryShown.
     */
    public int pushHistory(String s) {
        int index;

        if (s == null) {
            s = "";
        }

        // The callbacks run while the history lock is held, so they must not wait for another
        // thread that needs the history.
        synchronized (history) {
            try {
                history.add(s);
                index = history.size() - 1;
                if (history.size() == 1) {
                    onFirstEntry(s);
                }
                onEntryShown(s);
            } finally {
                history.notifyAll();
            }
        }

        return index;
    }

    /**
     * Each call starts a new thread that only checks the current screen; the UI work itself is
     * posted through callSerially.
     */
    public void refreshAsync() {
        final NavScreen act = this;

        new Thread() {
            @Override
            public void run() {
                scheduleResume(act);
            }
        }.start();
    }

    /**
     * Forwards a detector swipe to every screen listener in the order they were added; if there
     * are no listeners, even an open menu is left open.
     */
    private void dispatchSwipe(final SwipeEvents.Direction swipeEvent) {
        Logger.log("Detected swipe: " + swipeEvent.toString());

        if (swipeListeners.isEmpty()) {
            return;
        }

        switch (swipeEvent) {
        case RIGHT:
        case RIGHT_EDGE:
            // With a menu open, RIGHT or RIGHT_EDGE only closes it, and listeners never see that
            // swipe.
            if (AppSettings.getInstance().getOpenMenu() != null) {
                AppSettings.getInstance().getOpenMenu().close();
                return;
            }
            break;

        case LEFT:
        default:
            break;
        }

        for (final SwipeEvents listener : (List<SwipeEvents>) swipeListeners) {
            listener.onSwipe(swipeEvent);
        }
    }

    /**
     * Screen-level swipe listeners, emptied whenever attachSwipeDetector builds a new detector.
     */
    private final List swipeListeners;
    private SwipeDetector swipeDetector;
    /**
     * Edge listener registered by navigateBack; a new instance replaces it after the list has been
     * emptied.
     */
    private SwipeEvents edgeSwipeListener;
    private boolean swipeEnabled;

    /**
     * The detector is attached before the listener is added, so a form change clears the old
     * listeners first instead of removing the new one; with a null form the listener is still
     * stored.
     */
    public void addSwipeListener(final SwipeEvents listener) {
        attachSwipeDetector();
        swipeListeners.add(listener);
    }

    public void dismissPopups() {
        if (AppSettings.getInstance().getOpenMenu() != null) {
            AppSettings.getInstance().getOpenMenu().close();
        }

        // A progress dialog is handled only when it is the current view and its a3() check passes.
        if (App.getInstance().getCurrent() instanceof ProgressDialog) {
            final ProgressDialog currentView = ((ProgressDialog) App.getInstance().getCurrent());
            if (currentView != null && currentView.a3()) {
                currentView.v8();
            }
        }

        Toast.getInstance().setVisible(false);
    }

    /**
     * Called when the history becomes empty, through popHistory or hideProgress.
     */
    public abstract void onHistoryEmpty();

    /**
     * Takes down the progress that the running calls show: their history entries go, and
     * onHistoryEmpty is told.
     */
    public void hideProgress() {
        synchronized (history) {
            // onHistoryEmpty fires only if there were entries, so a second call in a row notifies
            // nothing.
            if (!history.isEmpty()) {
                history.clear();
                onHistoryEmpty();
            }
        }
    }

    /**
     * Builds and binds the form but neither shows it nor changes the current screen; navigateBack
     * does both. createForm must not return null.
     */
    public NavScreen openScreen() {
        if (AppSettings.getInstance().getOpenPopup() != null) {
            AppSettings.getInstance().getOpenPopup().dispose();
        }

        form = createForm();
        if (form == null) {
            throw new IllegalConfigException("Missing define activity form for activity: " + getClass().getName());
        }
        form.R7(true);

        // History from an earlier form is dropped without calling onHistoryEmpty.
        history.clear();

        attachSwipeDetector();
        form.la(null);
        form.ma(null);
        form.ga(false);

        final NavScreen act = this;
        // The handler given to form.k8 ignores its event and posts a form refresh through
        // callSerially.
        form.k8(event -> act.refreshForm(event));

        // Runs last, so subclasses bind against the form that was just built.
        bindForm();

        return (act);
    }


    /**
     * Builds the form and shows it, as the next screen.
     */
    public NavScreen show() {
        return openFrom(SlideDirection.FROM_LEFT);
    }

    /**
     * Same as show and showScreen; all three slide the screen in FROM_LEFT.
     */
    public NavScreen open() {
        return show();
    }

    public NavScreen showScreen() {
        return show();
    }

    public NavScreen openFromLeft() {
        return openFrom(SlideDirection.FROM_LEFT);
    }

    /**
     * Builds the form, then shows it through navigateBack, which slides it in and makes this
     * screen the current screen.
     */
    public NavScreen openFrom(final SlideDirection slideDirection) {
        NavScreen act;

        act = openScreen();
        navigateBack(slideDirection);

        return (act);
    }

    /**
     * Removes the entry at index, falling back to the last entry when the index is out of range.
     * Indices shift after a removal: in [a, b], popping 0 leaves b at 0, so b's saved index 1 then
     * falls back to the last entry.
     */
    public void popHistory(final int index) {
        String item;

        // On an empty history nothing is removed and no callback runs.
        if (history.size() > 0) {
            synchronized (history) {
                try {
                    item = null;
                    try {
                        item = (String) history.get(index);
                    } catch (final IndexOutOfBoundsException ignored) {
                    }
                    if (item != null) {
                        history.remove(index);
                    } else {
                        history.remove(history.size() - 1);
                    }
                    if (history.size() < 1) {
                        onHistoryEmpty();
                    } else {
                        // The new last entry is shown again through onEntryShown.
                        onEntryShown((String) history.get(history.size() - 1));
                    }
                } finally {
                    history.notifyAll();
                }
            }
        }
    }

    public Form getForm() {
        return form;
    }

    public NavScreen getParent() {
        return parent;
    }

    /**
     * What the display shows while this screen is the current screen: its form.
     */
    public Object getMode() {
        return form;
    }

    public boolean isBackNavigated() {
        return backNavigated;
    }

    /**
     * Hook that navigateBack calls on the outgoing current screen; empty by default.
     */
    public void onBackNavigated() {
    }

    /**
     * This is skipped when another screen has become the current screen since the thread started, so a
     * late restore does not refresh a screen that has been replaced.
     */
    private void scheduleResume(final NavScreen act) {
        App app;

        if (AppSettings.getInstance().getCurrentScreen() != act) {
            return;
        }

        app = App.getInstance();
        // The refresh runs through callSerially, not on the background thread that refreshAsync
        // started.
        app.callSerially(new Runnable() {

            @Override
            public void run() {
                refreshSynchronously();
            }
        });
    }

    /**
     * Called before each form refresh in refreshSynchronously, with lock held.
     */
    protected abstract void prepareContent();

    private void refreshForm(final InputEvent event) {
        App.getInstance().callSerially(new Runnable() {
            @Override
            public void run() {
                form.F7();
            }
        });
    }

    private void handleSwipe(final SwipeEvents.Direction swipeEvent) {
        dispatchSwipe(swipeEvent);
    }

    private void refreshSynchronously() {
        synchronized (lock) {
            try {
                prepareContent();
                form.F7();
            } finally {
                lock.notifyAll();
            }
        }
    }

    /**
     * Only TOP_EDGE acts. That is a long drag downward starting in the top 15% of the display, and
     * it reloads content through refreshAsync.
     */
    private void handleEdgeSwipe(final SwipeEvents.Direction swipeEvent) {
        switch (swipeEvent) {
        case TOP_EDGE:
            refreshAsync();
            break;
        default:
            break;
        }
    }

    /**
     * Must return a non-null form, or openScreen throws IllegalConfigException.
     */
    protected abstract Form createForm();

    protected abstract void bindForm();

    /**
     * Called by pushHistory only when the first entry is added, before onEntryShown.
     */
    public abstract void onFirstEntry(final String first);

    public abstract void onEntryShown(final String action);

}

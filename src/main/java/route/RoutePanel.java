/*
 * A route entry panel with a start field and a destination field that offer place suggestions. A
 * worker thread builds the content, then the event loop attaches it and wires the listeners. Each
 * field's filter fetches autocomplete results into startResults or destResults and fills its
 * suggestion model. When the field text exactly matches a result description, the change listener
 * looks up that place's coordinates, stores the chosen Session, and on a new thread calls
 * notifyLocationChanged, which informs the RouteListeners unless the coordinates are unchanged.
 * Focus changes schedule refreshes on the panel's RefreshThread, and release stops that thread and
 * removes the pointer listener.
 */
package route;

import app.portal.model.GeoPoint;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.state.SessionState;
import app.state2.Session;
import app.ui3.ScaledImageButton;
import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;
import app.widget.SuggestField;
import events.ComponentListener;
import events.EventHandler;
import events.InputEvent;
import events.SizeListener;
import geo.RouteService;
import logging.Logger;
import routing.RouteListener;
import ui.list.SelectionListModel;

import java.util.ArrayList;
import java.util.List;

public class RoutePanel extends Panel {

    /**
     * With no start session, startText is set to the localized "your location" hint. The
     * destination text stays "" unless a destination session is given.
     */
    public RoutePanel(NavScreen host, Session start, Session dest) {
        super(new RegionLayout());
        this.host = host;
        this.startLocation = start;
        this.destLocation = dest;
        defaultHint = LocalStrings.getInstance().get("enter_route_your_location", "Your location");
        if (start != null) {
            startText = start.getDescription();
        } else {
            startText = defaultHint;
        }
        if (dest != null) {
            destText = dest.getDescription();
        }
        // The refresh thread runs from construction until release calls shutdown on it.
        refreshThread = new RefreshThread();
        refreshThread.start();
        // The content is built on a worker thread. attachPanel is queued for the event loop, and
        // the listeners are then set up there after it.
        new Thread(() -> initPanel()).start();

        // A press outside the focused field clears that field's focus and moves focus to the
        // my-location icon.
        touchListener = new EventHandler() {
            @Override
            public void handle(InputEvent event) {
                Logger.info("Pressed on activity.");
                if (focusedField != null && !focusedField.contains(event.getPosX(), event.getPosY())) {
                    focusedField.setFocused(false);
                    myLocationIcon.requestFocus();
                }
            }
        };
        host.getForm().addPointerListener(touchListener);
    }

    /**
     * Runs on the event loop after attachPanel, so both fields and the icon already exist here.
     */
    private void setupListeners() {

        // This also sends the first location notification to the route listeners.
        resetStartField();

        myLocationIcon.addActionListener(event -> onMyLocationTap(event));

        startField.addFocusListener(new ComponentListener() {
            @Override
            public void onAdded(Component src) {
                // This callback is logged as focus lost.
                Logger.info("Start destination focus lost");

                // There are three cases. If the field and startText are both empty, the default is
                // restored. If the field is empty but startText is "Main St", "Main St" is put
                // back. Otherwise the typed text is kept as the new startText.
                if ("".equals(startField.getText()) && "".equals(startText)) {
                    resetStartField();
                } else if ("".equals(startField.getText())){
                    startField.setText(startText);
                } else {
                    startText = startField.getText();
                }

                refreshThread.schedule(true, startField);
            }

            @Override
            public void onRemoved(Component src) {
                Logger.info("Start destination focus gained");
                focusedField = startField;
                // The field is cleared only if it shows the default hint or the last confirmed
                // text, so the user types from an empty field. Other typed text is left in place.
                if (startField.getText().equals(defaultHint) || startField.getText().equals(startText)) {
                    startField.setText("");
                }
                startSuggestionModel.clear();
                // Passing false sets pendingUpdate to false, so the wake-up ends without a refresh
                // unless a later call passes true.
                refreshThread.schedule(false, startField);
            }
        });
        // The size-change callback is used to read the field's current text each time it fires.
        startField.addChangeListener(new SizeListener() {

            private void notifyChanged() {
                notifyLocationChanged(startLocation, destLocation);
            }

            @Override
            public void sizeChanged(int w, int h) {
                String itemName = startField.getText();
                if ("".equals(itemName)) {
                    return;
                }
                // Only an exact match against a description from the last autocomplete results
                // counts as a selection. The coordinate lookup runs on the thread that delivers
                // this callback.
                for (Session item : startResults) {
                    if (itemName.equals(item.getDescription())) {
                        GeoPoint gp = RouteService.fetchPlaceLocation(item.getPlaceId());
                        if (gp != null) {
                            item.setLocation(gp);
                            startLocation = item;
                        } else {
                            // A failed lookup sets startLocation to null. notifyLocationChanged
                            // then leaves startCoord unchanged but still passes null as the start
                            // to every listener.
                            startLocation = null;
                        }
                        startField.setHint("");
                        startSuggestionModel.clear();
                        refreshThread.schedule(true, startField);

                        // Listeners are called on a separate thread, outside this callback.
                        new Thread(() -> notifyChanged()).start();

                        // Recording the selection makes the filter skip a lookup while the field
                        // still shows this exact text.
                        startText = itemName;
                        break;
                    }
                }
            }
        });

        destField.addFocusListener(new ComponentListener() {
            @Override
            public void onAdded(Component src) {
                Logger.info("Final destination focus lost");
                // Unlike the start field, an empty destination has no default. The field gets back
                // destText, which is "" if no destination was chosen.
                if ("".equals(destField.getText())) {
                    destField.setText(destText);
                } else {
                    destText = destField.getText();
                }
                refreshThread.schedule(true, destField);
            }

            @Override
            public void onRemoved(Component src) {
                Logger.info("Final destination focus gained");
                destSuggestionModel.clear();
                focusedField = destField;
                // The field is cleared only when it shows the last confirmed destination.
                if (destText.equals(destField.getText())) {
                    destField.setText("");
                }
                refreshThread.schedule(false, destField);

            }
        });
        destField.addChangeListener(new SizeListener() {
            private void notifyChanged() {
                notifyLocationChanged(startLocation, destLocation);
            }

            @Override
            public void sizeChanged(int w, int h) {
                String itemName = destField.getText();
                if ("".equals(itemName)) {
                    return;
                }
                // The steps match the start field's listener, using destResults and destLocation.
                for (Session item : destResults) {
                    if (itemName.equals(item.getDescription())) {
                        GeoPoint gp = RouteService.fetchPlaceLocation(item.getPlaceId());
                        if (gp != null) {
                            item.setLocation(gp);
                            destLocation = item;
                        } else {
                            destLocation = null;
                        }
                        destField.setHint("");
                        destSuggestionModel.clear();
                        refreshThread.schedule(true, destField);

                        new Thread(() -> notifyChanged()).start();
                        destText = itemName;
                        break;
                    }
                }
            }
        });

    }

    /**
     * Reads the cached coordinates into locals before comparing them with the sessions.
     */
    private void notifyLocationChanged(Session start, Session dest) {

        GeoPoint startPoint = startCoord;
        GeoPoint destPoint = destCoord;

        // Returns early only when both cached points and both sessions are present and both
        // locations are equal to the cache. If the destination moved and the start did not,
        // listeners are notified.
        if (startPoint != null && destPoint != null) {
            if (start != null && dest != null) {
                if (startPoint.equals(start.getLocation()) && destPoint.equals(dest.getLocation())) {
                    return;
                }
            }
        }

        // A null session leaves its cached coordinate unchanged, while listeners still receive the
        // null.
        if (start != null) {
            startCoord = start.getLocation();
        }
        if (dest != null) {
            destCoord = dest.getLocation();
        }

        // Listeners are called while the list lock is held, so addRouteListener blocks until every
        // listener returns. The notifyAll in the finally block runs even if a listener throws.
        synchronized (routeListeners) {
            try {
                for (RouteListener rl : routeListeners) {
                    rl.onRouteChanged(start, dest);
                }
            } finally {

                routeListeners.notifyAll();
            }
        }
    }


    /**
     * Clearing the text first makes resetStartField take its default branch. That branch sets the
     * start to the SessionState origin and notifies the listeners.
     */
    private void onMyLocationTap(InputEvent e) {
        startField.setText("");
        resetStartField();
    }

    /**
     * Called on a worker thread. The two tasks are queued in this order, so the content is
     * attached before the listeners are wired.
     */
    private void initPanel() {
        final Panel contentPanel = createContent();

        App.getInstance().callSerially(() -> attachPanel(contentPanel));
        App.getInstance().callSerially(() -> setupListeners());
    }

    /**
     * Adds the content to the centre of the panel and makes the start field focusable before
     * laying out and refreshing.
     */
    private void attachPanel(Panel contentPanel) {
        addComponent("Center", contentPanel);
        startField.setFocusable(true);

        relayout();
        refresh();
    }

    private Panel createContent() {
        Panel container = new Panel(new Layouts(Layouts.Y_AXIS));
        container.setStyleName("EnterRouteContent");
        startField = new SuggestField(startSuggestionModel) {
            /** Loads place suggestions for the typed text. */
            @Override
            protected boolean filter(String itemName) {
                if (itemName.length() == 0) {
                    return false;
                }
                // The model is cleared before the early returns below, so stale suggestions go
                // away even when no lookup is made.
                startSuggestionModel.clear();

                if (defaultHint.equals(itemName)) {
                    return false;
                }
                String s = startField.getText();
                if (s.equals(startText)) {
                    return false;
                }

                List<Session> metadata = RouteService.autocompletePlaces(itemName);
                // The results are cleared before the null check, so an empty lookup leaves no
                // stale matches for the change listener.
                startResults.clear();
                if (metadata == null || metadata.size() == 0) {
                    return false;
                }

                startResults.addAll(metadata);

                startSuggestionModel.clear();
                for (Session metavalue : metadata) {
                    startSuggestionModel.addItem(metavalue.getDescription());
                }
                return true;
            }
        };
        // The start location's description is preset only when it differs from the default hint.
        if (startLocation != null && !startLocation.getDescription().equals(defaultHint)) {
            startField.setText(startLocation.getDescription());
            startField.setHint("");
        }
        // Both fields use a minimum input length of 5.
        startField.setMinInputLength(5);
        myLocationIcon = new ScaledImageButton("enter_route_my_location_icon.png");
        myLocationIcon.setStyleName("EnterRouteMyLocationIcon");
        Panel locationBtnPanel = Components.wrap(myLocationIcon);
        Panel textFieldPanel = new Panel(new RegionLayout(), "NoPaddingNoMarginNoBackground");
        container.addChild(textFieldPanel);
        Panel textFieldStartDestPanel = new Panel(new RegionLayout(), "EnterRouteDestContainer");
        textFieldPanel.addComponent("Center", textFieldStartDestPanel);

        Panel textFieldFinalDestPanel = new Panel(new RegionLayout(), "NoPaddingNoMarginNoBackground");
        container.addChild(textFieldFinalDestPanel);
        Panel textFieldFinalDestFieldPanel = new Panel(new RegionLayout(), "EnterRouteDestContainer");
        textFieldFinalDestPanel.addComponent("Center", textFieldFinalDestFieldPanel);

        startField.setStyleName("EnterRouteTextField");
        startField.setHint(LocalStrings.getInstance().get("enter_route_start_dest", "Enter your start destination"));
        startField.getHintLabel().setStyleName("EnterRouteTextFieldHint");
        textFieldStartDestPanel.addComponent("Center", startField);
        // The hint is blanked whenever the field already has text.
        if (!"".equals(startField.getText())) {
            startField.setHint("");
        }
        textFieldStartDestPanel.addComponent("East", locationBtnPanel);

        ImageButton imageButton = new ScaledImageButton("route_icon_info_start.png");
        imageButton.setStyleName("EnterRouteTextLeftInfoIcon");
        textFieldPanel.addComponent("West", imageButton);

        destField = new SuggestField(destSuggestionModel) {
            @Override
            protected boolean filter(String itemName) {
                if (itemName.length() == 0) {
                    return false;
                }
                String s = destField.getText();
                if (s.equals(destText)) {
                    return false;
                }
                List<Session> metadata = RouteService.autocompletePlaces(itemName);
                destResults.clear();
                if (metadata == null || metadata.size() == 0) {
                    return false;
                }

                destResults.addAll(metadata);
                destSuggestionModel.clear();
                for (Session metavalue : metadata) {
                    destSuggestionModel.addItem(metavalue.getDescription());
                }
                return true;
            }
        };
        if (destLocation != null) {
            destField.setText(destLocation.getDescription());
        }

        destField.setMinInputLength(5);
        destField.setStyleName("EnterRouteTextField");
        destField.setHint(LocalStrings.getInstance().get("enter_route_final_dest", "Enter your final destination"));
        destField.getHintLabel().setStyleName("EnterRouteTextFieldHint");
        textFieldFinalDestFieldPanel.addComponent("Center", destField);

        imageButton = new ScaledImageButton("route_icon_info_final.png");
        imageButton.setStyleName("EnterRouteTextLeftInfoIcon");
        textFieldFinalDestPanel.addComponent("West", imageButton);


        // Both fields get the same 15.0 scaling factor.
        SizeHelper.applyScaling(15.0F, startField);
        SizeHelper.applyScaling(15.0F, destField);

        if (!"".equals(destField.getText())) {
            destField.setHint("");
        }
        return container;
    }

    /**
     * May be called before createContent has built the field, in which case it does nothing.
     */
    public void resetStartField() {

        if (startField == null) {
            return;
        }
        String startFieldText = startField.getText().trim();
        // Text that is blank after trimming, or equal to the hint, is reset. The start then
        // becomes a new Session at the SessionState origin, described by the hint. startText
        // becomes "", so a later focus loss with an empty field resets it again.
        if ("".equals(startFieldText) || startField.getText().equals(defaultHint)) {
            startField.setText(defaultHint);

            startLocation = new Session();
            startLocation.setLocation(SessionState.getInstance().getOrigin());
            startLocation.setDescription(defaultHint);

            startText = "";
            refreshThread.schedule(true, startField);
        }
        // Listeners are notified whether or not the reset happened.
        notifyLocationChanged(startLocation, destLocation);

    }

    /**
     * Stops the refresh thread and removes the pointer listener added in the constructor.
     */
    public void release() {
        if (refreshThread != null) {
            refreshThread.shutdown();
        }

        if (touchListener != null) {
            host.getForm().removePointerListener(touchListener);

        }
    }

    /**
     * Null is ignored. The same listener can be added more than once and is then called once per
     * entry.
     */
    public void addRouteListener(RouteListener l) {
        if (l == null) {
            return;
        }
        synchronized (routeListeners) {
            routeListeners.add(l);
        }
    }

    /**
     * Both fields are null until createContent runs on the worker thread.
     */
    private SuggestField startField;
    private SuggestField destField;
    private ScaledImageButton myLocationIcon;
    private final List<Session> startResults = new ArrayList<>();
    private final List<Session> destResults = new ArrayList<>();
    private final List<RouteListener> routeListeners = new ArrayList<>();
    private final NavScreen host;
    private final SelectionListModel startSuggestionModel = new SelectionListModel();
    private final SelectionListModel destSuggestionModel = new SelectionListModel();
    private RefreshThread refreshThread;
    /**
     * Null until a session is passed in, a suggestion is chosen, or resetStartField creates a
     * default one. It is set back to null after a failed lookup.
     */
    private Session startLocation;
    /**
     * startCoord and destCoord hold the coordinates last sent to listeners and are used only to
     * skip repeated notifications.
     */
    private GeoPoint startCoord = null;
    private GeoPoint destCoord = null;

    /**
     * Set when a field gains focus and never cleared afterwards.
     */
    private SuggestField focusedField;
    /**
     * Last confirmed start text. An empty string means the default location is in use.
     */
    private String startText = "";
    private String destText = "";
    private EventHandler touchListener;

    private Session destLocation;
    private String defaultHint;
}

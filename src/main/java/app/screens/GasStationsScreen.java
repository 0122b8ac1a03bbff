/*
 * Lists petrol stations from SessionState and lets the user narrow them by search text and by the
 * services and products they pick. prepareContent sorts the stations using the session origin and
 * starts a GasStationFilterBuilder that shares this screen's two selection lists. fillContent
 * builds the search bar and the results container, then calls prepareContent and refreshStations
 * itself; bindForm afterwards installs the swipe, search-button and keyboard-visibility handlers.
 * Every rebuild goes through refreshStations, which queues refreshResults; that method reads the
 * field, filters with filterStations and puts a new list panel into the container while holding
 * resultsLock.
 */
package app.screens;

import gestures.SwipeEvents;
import app.i18n.LocalStrings;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.App;
import app.widget.BaseTextField;
import app.widget.Panel;
import events.EventHandler;
import events.InputEvent;
import app.filter.TextMatcher;
import app.layout.SizeHelper;
import app.portal.model.PetrolStation;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.state.SessionState;
import app.ui.RequirementChecker;
import app.ui3.CardsListPage;
import app.ui3.PetrolStationsPanel;
import app.ui3.ScaledImageButton;
import geo.GeoUtils;
import rs.nis.agro.card.AppSettings;

import java.util.ArrayList;

public class GasStationsScreen extends NotificationScreen 
{
	private BaseTextField searchField;
    private ScaledImageButton searchButton;
    private Panel searchBar;
    /**
     * Set to true by enableSearchMode and to false by resetSearchButton; the field listener in
     * fillContent reads it to decide whether to recompute the button state.
     */
    private boolean searchOpen;
    private CardsListPage suggestionPopup;
    private Panel resultsContainer;
    /**
     * Holds the text used by the last refreshResults. It starts empty, so with no services or
     * products selected the first filter keeps every station.
     */
    private String searchText = "";
    /**
     * setupSearchListeners sets both handlers, and it has to run before enableSearchMode or
     * resetSearchButton hands them to the button.
     */
    private EventHandler onSearchOpen;
    private EventHandler onSearchClose;
    /**
     * Taken by refreshResults. Its notifyAll in the finally block wakes any thread that waits on
     * this object.
     */
    private final Object resultsLock = new Object();
    
    private EventHandler visibilityListener;
    
    GasStationFilterBuilder filterBuilder;
    /**
     * These same list objects are passed to GasStationFilterBuilder, and filterStations reads them
     * on every refresh.
     */
    private final ArrayList selectedServices = new ArrayList();
    private final ArrayList selectedProducts = new ArrayList();

	public GasStationsScreen(NavScreen parent_) 
	{
		super(parent_, NotificationScreen.LeftButtonKind.MENU_BUTTON, LocalStrings.getInstance().getString("gas_stations_header", "Petrol stations"), false);
	}

    /**
     * Puts the button into its close state with the search-close icon. It passes the two handlers
     * the other way round from resetSearchButton.
     */
    private void enableSearchMode(ScaledImageButton button_)
    {
        this.searchOpen = true;
        button_.loadFromResource("search-close.png", true);
        button_.u5("CardListSearchButton");
        button_.V6(this.onSearchOpen);
        button_.E6(this.onSearchClose);
    }

    private ArrayList filterStations()
    {
        // A new list is built on each call, so the panel never gets SessionState's own list
        // object.
        ArrayList localResult = new ArrayList();

        // The text is trimmed and lower-cased once here, so "  Main " reaches TextMatcher as
        // "main".
        final String st = this.searchText.trim().toLowerCase();        
        // Fast path: with no text and no selected services or products, every station is kept in
        // SessionState's order, which prepareContent sorted first.
        if ("".equals(st) && this.selectedServices.isEmpty() && this.selectedProducts.isEmpty())
        {
            localResult.addAll(SessionState.getInstance().getItems());
        }
        else
        {
            RequirementChecker rc = new RequirementChecker();

            // A station is kept only if it passes both TextMatcher and RequirementChecker. While a
            // selection is active, an empty text still goes through TextMatcher.
            for (PetrolStation loopStation : (ArrayList<PetrolStation>) SessionState.getInstance().getItems())
            {
                if (TextMatcher.matches(loopStation, st))
                {
                    if (rc.matches(loopStation, this.selectedServices, this.selectedProducts))
                    {
                        localResult.add(loopStation);
                    }
                }
            }
        }
        
        return localResult;
    }

    private void setupSearchListeners(ScaledImageButton button_)
    {
        // onSearchOpen refreshes the list and switches to close mode when there is text.
        // onSearchClose clears the field, refreshes and switches back, always on the button_ it
        // captured.
        this.onSearchOpen = new EventHandler()
        {                
            @Override
            public void handle(InputEvent event_)
            {
                onSearchActivated();
            }
        };
        this.onSearchClose = new EventHandler()
        {                
            @Override
            public void handle(InputEvent event_)
            {
                searchField.c7("");
                refreshStations();
                resetSearchButton(button_);
            }
        };
    }
    
    private void onEdgeSwipe(SwipeEvents.Direction dir_)
    {
        // A left swipe only closes a suggestion popup that is open. A right swipe calls
        // openStationsMenu only when AppSettings reports no open menu.
        switch (dir_)
        {
            case LEFT_EDGE:
            case LEFT:
                if (suggestionPopup != null && suggestionPopup.isOpened())
                {
                    suggestionPopup.onCloseRequested();
                }
                break;
            case RIGHT:
            case RIGHT_EDGE:
                if (AppSettings.getInstance().getOpenMenu() == null)
                {
                    openStationsMenu();
                }
        }
    }

    private void refreshResults(GasStationsScreen this_)
    {
        // Runs from the callSerially queue. Overlapping requests wait here, so each rebuild reads
        // the field and filters without interleaving with another.
        synchronized (resultsLock)
        {
            try
            {
                // The field text is copied into searchText before filtering, so the field listener
                // later compares against exactly the text this rebuild used.
                this.searchText = searchField.s6();

                // The filtered list and its panel are built before the container is touched.
                PetrolStationsPanel gsl = new PetrolStationsPanel(filterStations(), this_);
                this.resultsContainer.v7();
                this.resultsContainer.Y5(gsl);
                this.resultsContainer.F7();
            }
            finally
            {
                // This sits in finally, so waiters are woken even when building the panel throws.
                resultsLock.notifyAll();
            }
        }
    }
    
    /**
     * Chooses the mode from the current field text alone: non-empty text gives close mode, and
     * empty text gives plain search mode.
     */
    private void toggleSearch(ScaledImageButton button_)
    {
        if (!searchField.s6().isEmpty())
        {
            enableSearchMode(button_);
        }
        else
        {
            resetSearchButton(button_);
        }
    }

    private void onSearchActivated()
    {
        // refreshStations only queues the rebuild, so close mode can switch on before the list
        // shows the new text.
        refreshStations();
        if (!searchField.s6().isEmpty())
        {
            enableSearchMode(searchButton);
        }
    }

    private void openStationsMenu() {
    }

	private void resetSearchButton(ScaledImageButton button_)
	{
	    this.searchOpen = false;
	    button_.loadFromResource("search.png", true);
	    button_.u5("CardListSearchButton");
	    button_.V6(this.onSearchClose);
	    button_.E6(this.onSearchOpen);
	}
	
    @Override
    protected void prepareContent()
    {
        // The sort runs before the filter builder starts and before fillContent's first refresh,
        // so the first list already follows it.
        GeoUtils.sortStationsByDistance(SessionState.getInstance().getItems(), SessionState.getInstance().getOrigin(), true);
        this.filterBuilder = new GasStationFilterBuilder(this, this.selectedServices, this.selectedProducts);
        this.filterBuilder.start();
    }
 
    @Override
    protected void fillContent(Panel c)
    {
        Panel p = null;
        
        this.resultsContainer = new Panel(Layouts.vertical());
        this.resultsContainer.u5("PetrolStationsContainer");
        this.resultsContainer.V7(true);

        Panel progressContainer = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        progressContainer.u5("NorthBlueBottomShadowContainer");
        // The search bar lives in the North region, above the results that go into Center.
        c.a6("North", progressContainer);

        this.searchButton = new ScaledImageButton("search.png");
        this.searchButton.u5("CardListSearchButton");

        this.searchField = new BaseTextField("", LocalStrings.getInstance().getString("gas_stations_search_hint", "Enter name BS, address or city"));
        this.searchField.u5("CardListAdditionalNumbersField");
        this.searchField.k6().u5("CardListAdditionalNumbersFieldHint");
        // The field is seeded from searchText, which brings back an earlier search when the
        // content is built again.
        this.searchField.c7(this.searchText);
        SizeHelper.applyScaling(15.0F, searchField);
        // Any difference from searchText puts the button back into search mode. That clears
        // searchOpen first, so toggleSearch runs only when the text is unchanged and search was
        // open.
        this.searchField.V5(
                new e1.e_2()
                {
                    @Override
                    public void b(int w, int h)
                    {
                        if (!searchField.s6().equals(searchText))
                        {
                            resetSearchButton(searchButton);
                        }
                        if (searchOpen)
                        {
                            toggleSearch(searchButton);
                        }
                    }
                }
        );


        this.searchBar = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        this.searchBar.u5("SearchAndFilterWrapperContainer");

        p = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        p.u5("GasStationsSearchFiledWrapper");
        p.a6("Center", this.searchField);
        p.a6("East", this.searchButton);

        this.searchBar.a6("Center", p);

        progressContainer.a6("Center", this.searchBar);
        this.resultsContainer.v7();
        // prepareContent is called here before refreshStations, so the sort and the filter builder
        // are done before the first list is queued.
        this.prepareContent();
        this.refreshStations();
        c.a6("Center", this.resultsContainer);
    }

    @Override
    protected void bindForm()
    {
        final GasStationsScreen this_ = this;
        // Every swipe direction is forwarded to onEdgeSwipe, which ignores those it doesn't
        // handle.
        super.addSwipeListener(
                (dir_) -> this_.onEdgeSwipe(dir_)
        );

        // This has to come before toggleSearch, because toggleSearch hands onSearchOpen and
        // onSearchClose to the button.
        setupSearchListeners(searchButton);
        toggleSearch(searchButton);

        // a Boolean.FALSE source means the virtual keyboard was closed
        this.visibilityListener = new EventHandler()
        {
            @Override
            public void handle(InputEvent event_)
            {
                if (Boolean.FALSE.equals(event_.c()))
                {
                    // Once this screen is no longer current, the handler removes itself, so a
                    // later keyboard close on another screen never triggers a search here.
                    if (AppSettings.getInstance().getCurrentScreen() != this_)
                    {
                        App.getInstance().removeEventHandler(visibilityListener);
                    }
                    else
                    {
                        // A keyboard close with non-empty text applies the search as if the search
                        // button had been pressed.
                        if (searchField.s6() != null && !"".equals(searchField.s6()))
                        {
                            onSearchActivated();
                        }
                    }
                }
            }
        };
        App.getInstance().addEventHandler(visibilityListener);
    }
    
    /**
     * The rebuild goes through callSerially, and refreshResults serialises overlapping requests on
     * resultsLock.
     */
    public void refreshStations()
    {
        final GasStationsScreen this_ = this;
        // The lambda captures this_, so the queued rebuild runs on this screen.
        App.getInstance().callSerially(() -> this_.refreshResults(this_));
    }
}

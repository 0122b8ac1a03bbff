/*
 * Shows a list of cards and lets the user search them by the last four card digits, by
 * registration number or by user name. fillContent builds a header that holds the current search
 * row and a body with three filter toggles above the card list, and the selected toggle decides
 * which search row is built and which mode is searched. A search click, or an app event whose
 * target is Boolean.FALSE, goes through startSearch, which checks the input and calls runSearch;
 * runSearch fetches one page through loadCards and then either rebuilds the list or hands the new
 * cards to the existing one. The fields searchText, searchMode, pageNumber and searchActive carry
 * the search state between these handlers, and prepareContent uses them to restore a committed
 * search.
 */
package app.screens;

import errors.WrappedException;
import app.layouts.Components;
import app.layouts.GridLayout;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.LoadingIndicator;
import app.widget.Toast;
import logging.Logger;
import app.api.ApiRequester;
import app.api.parser.CardInfoListParser;
import app.json.JsonException;
import app.json.RequestParams;
import errors.AuthException;
import errors.NetworkException;
import events.EventHandler;
import events.InputEvent;
import events.SizeListener;
import app.layout.SizeHelper;
import app.ui.buttons.RoundedButtonFactory;
import app.i18n.LocalStrings;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.ui3.CardsPanel;
import app.widget.App;
import app.widget.Panel;
import app.widget.ProgressDialog;
import app.widget.TextInputField;
import app.widget.ToggleButton;
import app.widget.ToggleGroup;
import data.store.DatabaseManager;
import rs.nis.agro.card.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CardListScreen extends NotificationScreen {
    /**
     * Header region that holds the current search row; each create*Search method removes the
     * previous row (tracked in searchPanel) before adding its own.
     */
    private Panel headerPanel;
    /**
     * Inner panel that holds the card list. It is a different object from the root panel that
     * fillContent receives as its parameter of the same name.
     */
    private Panel contentPanel;
    private Panel searchPanel;
    /**
     * Kept in a field so that the handler built in bindForm can unregister itself once another
     * screen has become current.
     */
    private EventHandler connectionListener;

    private CardsPanel cardList;
    private ToggleGroup filterGroup;
    private ScaledImageButton searchButton;
    private TextInputField searchField;

    /**
     * The last page parsed by loadCards, or a one-element list holding the card stored in the
     * database; CardsPanel is built from it.
     */
    private ArrayList cards;
    /**
     * Committed, trimmed query. Empty means no search is in effect, and both runSearch and
     * prepareContent check for that.
     */
    private String searchText = "";
    /**
     * Zero-based page index. The request sends pageNumber + 1, so page 0 asks for pageNo 1. A
     * search click resets it to 0 and onNextPage increments it.
     */
    private int pageNumber = 0;
    /**
     * Filter index of the committed search (0 card number, 1 registration, 2 name), or -1 when
     * none; loadCards sends no request for any other value.
     */
    private int searchMode = -1;
    /**
     * Index of the toggle that currently has the selected style; onFilterChanged compares against
     * it so that choosing the same filter again does nothing.
     */
    private int selectedFilter = 0;
    /**
     * True after a search click has started a search; the next click then clears the search. A
     * size change of the input or a Boolean.FALSE event sets it back to false.
     */
    private boolean searchActive = false;

    public CardListScreen(NavScreen parent) {
        super(parent, NotificationScreen.LeftButtonKind.MENU_BUTTON, LocalStrings.getInstance().get("card_list_header", "List of all cards"), false);
    }

    /**
     * Builds paged request parameters, adds the field selector and the typed value for the given
     * mode, sends the authenticated request and parses the response map into cards. Parse and
     * network exceptions propagate to runSearch. For a mode outside 0..2 it returns early and
     * cards keeps its previous value.
     */
    private void loadCards(String searchText, int searchMode) throws JsonException, NetworkException, AuthException, WrappedException {
        CardInfoListParser cardInfoListParser = new CardInfoListParser();
        Map responseMap = new HashMap();
        ApiRequester request = new ApiRequester();
        RequestParams params = new RequestParams();

        // Example: pageNumber 2 sends pageNo 3 with perPage 5.
        params.put("pageNo", pageNumber + 1);
        params.put("perPage", 5);

        // 0 = card number, 1 = registration number, 2 = name of user
        switch (searchMode) {
            // The three cases send to the same endpoint with the same parameters except for
            // dependDataId.
            case 0:
                params.put("dependDataId", "pan");
                params.put("typedValue", searchText);
                responseMap = request.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/members/autoCompleteLoadCardsForPanRegOrName", params);
                break;

            case 1:
                params.put("dependDataId", "reg");
                params.put("typedValue", searchText);
                responseMap = request.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/members/autoCompleteLoadCardsForPanRegOrName", params);
                break;

            case 2:
                params.put("dependDataId", "name");
                params.put("typedValue", searchText);
                responseMap = request.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/members/autoCompleteLoadCardsForPanRegOrName", params);
                break;

            default:
                return;
        }

        cards = cardInfoListParser.parseCardInfoList(responseMap);
    }

    /**
     * Returns at once when no query is committed. Otherwise it shows a blocking progress dialog,
     * loads the current page and updates the list. Every path, failures included, hides the dialog
     * again; on an exception the failure is logged and the list is left as it was.
     */
    private void runSearch() {
        if ("".equals(searchText)) {
            return;
        }

        ProgressDialog progressDialog = new LoadingIndicator().showInfiniteBlocking();
        progressDialog.show();
        try {
            loadCards(searchText, searchMode);

            // If the user has left this screen during the request, no widget is touched, although
            // the fetched cards stay in the field.
            if (AppSettings.getInstance().getCurrentScreen() == this) {

                // Page 0 means a new search, so the list panel is rebuilt from scratch. Later
                // pages are passed to the existing CardsPanel through refreshCards.
                if (pageNumber == 0) {
                    cardList = createCardList(contentPanel);
                } else {
                    cardList.refreshCards(cards);
                }
            }

            progressDialog.hide();

        } catch (AuthException ex) {
            // The nested try still hides the dialog if logging itself throws.
            try {
                Logger.log(ex);
                progressDialog.hide();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.hide();
            }
        } catch (Exception e) {
            try {
                Logger.log(e);
                progressDialog.hide();
            } catch (Exception ex) {
                ex.printStackTrace();
                progressDialog.hide();
            }
        }
    }

    /**
     * Shows the close icon only when the field holds non-blank text equal to the committed query;
     * otherwise it shows the search icon. The field text is compared untrimmed while searchText is
     * trimmed. Example: searchText "1234" with the field "1234" gives the close icon, but the
     * field " 1234" gives the search icon.
     */
    private void updateSearchButton(ScaledImageButton btn) {
        if(!searchField.getText().trim().isEmpty() && searchField.getText().equals(searchText)) {
            setCloseIcon(btn);
        } else {
            setSearchIcon(btn);
        }
    }

    /**
     * Builds the card-number row: a fixed left part with a region-dependent number pattern, and a
     * right part with the digit input and its own search button. It swaps the row into the header
     * in place of the previous one, attaches the size listener and returns the input so that
     * callers can store it in searchField.
     */
    private TextInputField createCardNumberSearch() {
        Panel additionalControl;
        Panel northSearchContainer;
        String cardPanBasePart = "7824 7230 XXXX";
        TextInputField input = new TextInputField(2);
        input.setStyleName("CardListAdditionalNumbersField");
        String s = LocalStrings.getInstance().get("card_list_enter_last_4_digit_of_card_number", "Enter last 4 digits");
        input.setHint(s);
        input.getHintLabel().setStyleName("CardListAdditionalNumbersFieldHint");
        SizeHelper.applyScaling(15.0f, input);

        // Pre-filled with the committed query so that rebuilding the row keeps what was searched.
        input.setText(searchText);

        TextLabel patternText = new TextLabel(17.0f, cardPanBasePart, "CardListFixedPanNumbersLabel");
        // Any region not handled below keeps the default pattern from cardPanBasePart.
        switch (AppSettings.getInstance().getUserRegion()) {
            case BULGARIA:
                patternText = new TextLabel(17.0f, "7824 7270 XXXX", "CardListFixedPanNumbersLabel");
                break;
            case BIH:
                patternText = new TextLabel(17.0f, "7824 728X XXXX", "CardListFixedPanNumbersLabel");
                break;
        }
        RoundedButtonFactory rbFactory = new RoundedButtonFactory();
        Panel cardNumberPanel = rbFactory.createLeftButton(0xd8d8d8, patternText);

        ScaledImageButton searchIcon = createSearchButton();
        {
            RegionLayout layout = new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE);
            additionalControl = new Panel(layout);
            additionalControl.setStyleName("NoPaddingNoMargin");
            additionalControl.addToRegion("Center", input);
            additionalControl.addToRegion("East", searchIcon);
        }

        Panel searchWrapperPanel = rbFactory.createRightButton(0xffffff, additionalControl);
        {
            Layouts layout = new Layouts(Layouts.X_AXIS);
            northSearchContainer = new Panel(layout);
            northSearchContainer.setUIID("NorthSearchWrapperContainer");
            northSearchContainer.add(cardNumberPanel);
            northSearchContainer.add(searchWrapperPanel);
        }

        // On the first call from fillContent no row exists yet, so nothing is removed.
        if (searchPanel != null) {
            headerPanel.remove(searchPanel);
        }

        searchPanel = northSearchContainer;
        // The header receives the centered wrapper, while searchPanel keeps the inner container
        // assigned just above.
        northSearchContainer = Components.encloseCenter(northSearchContainer);

        headerPanel.add("Center", northSearchContainer);
        headerPanel.revalidate();
        addSearchFieldListener(input);

        return input;
    }

    /**
     * Builds a row with a name input and a search button, swaps it into the header in place of the
     * previous row and returns the input. It follows the same steps as createRegistrationSearch
     * and differs only in the hint text.
     */
    private TextInputField createNameSearch() {
        Panel active;
        {
            RegionLayout layout = new RegionLayout();
            active = new Panel(layout);
            active.setStyleName("NorthSearchWrapperContainer");
            // These locals shadow the fields of the same names, so below the field is reached only
            // through CardListScreen.this or this.
            Panel searchPanel;
            TextInputField searchField;
            {
                RegionLayout layout2 = new RegionLayout();
                searchPanel = new Panel(layout2);
                searchPanel.setStyleName("GasStationsSearchFiledWrapper");

                {
                    searchField = new TextInputField();
                    searchField.setStyleName("CardListAdditionalNumbersField");
                    String s = LocalStrings.getInstance().get("card_list_search_card_name", "Enter name");
                    searchField.setHint(s);
                    searchField.getHintLabel().setStyleName("CardListAdditionalNumbersFieldHint");
                    searchField.setText(searchText);
                    SizeHelper.applyScaling(15.0f, searchField);

                    ScaledImageButton searchIcon = createSearchButton();

                    searchPanel.addToRegion("Center", searchField);
                    searchPanel.addToRegion("East", searchIcon);
                }

                active.addToRegion("Center", searchPanel);
            }

            if (CardListScreen.this.searchPanel != null) {
                headerPanel.remove(this.searchPanel);
            }

            CardListScreen.this.searchPanel = active;
            headerPanel.addToRegion("Center", active);
            headerPanel.revalidate();

            addSearchFieldListener(searchField);

            return searchField;
        }
    }

    /**
     * Same construction as createNameSearch, with the registration-number hint; the locals
     * likewise shadow the fields.
     */
    private TextInputField createRegistrationSearch() {
        Panel active;
        {
            RegionLayout layout = new RegionLayout();
            active = new Panel(layout);
            active.setStyleName("NorthSearchWrapperContainer");
            Panel searchPanel;
            TextInputField searchField;
            {
                RegionLayout layout2 = new RegionLayout();
                searchPanel = new Panel(layout2);
                searchPanel.setStyleName("GasStationsSearchFiledWrapper");

                {
                    searchField = new TextInputField();
                    searchField.setStyleName("CardListAdditionalNumbersField");
                    String s = LocalStrings.getInstance().get("card_list_search_card_registration", "Enter registration number");
                    searchField.setHint(s);
                    searchField.getHintLabel().setStyleName("CardListAdditionalNumbersFieldHint");
                    searchField.setText(searchText);
                    SizeHelper.applyScaling(15.0f, searchField);

                    ScaledImageButton searchIcon = createSearchButton();
                    searchPanel.addToRegion("Center", searchField);
                    searchPanel.addToRegion("East", searchIcon);
                }

                active.addToRegion("Center", searchPanel);
            }

            if (CardListScreen.this.searchPanel != null) {
                headerPanel.remove(this.searchPanel);
            }

            CardListScreen.this.searchPanel = active;
            headerPanel.addToRegion("Center", active);
            headerPanel.revalidate();
            addSearchFieldListener(searchField);
            return searchField;
        }
    }

    private void setSearchIcon(ScaledImageButton btn) {
        btn.loadFromResource("search.png", true);
        btn.setStyleName("CardListSearchButton");
    }

    private void setCloseIcon(ScaledImageButton btn) {
        // The style name is set again after the image is swapped, as in setSearchIcon.
        btn.loadFromResource("search-close.png", true);
        btn.setStyleName("CardListSearchButton");
    }
    /**
     * Commits the trimmed field text, refreshes the icon, rejects empty input with a toast, and
     * reads the mode from the selected toggle. Card-number mode also requires exactly four
     * characters. Example: mode 0 with "123" shows a toast and sends no request, while mode 1 with
     * "AB" runs the search. Callers reach this method only after searchButton has been set.
     */
    private void startSearch() {
        searchText = searchField.getText().trim();
        updateSearchButton(searchButton);

        if ("".equals(searchText)) {
            String s = LocalStrings.getInstance().get("card_list_please_enter_value_for_search", "Please enter value for search");
            Toast.make(s, '\ue8e8', 2000).show();
            return;
        }

        // The mode is taken when the search is committed, not when the toggle changes, so
        // searchMode stays -1 until a search actually runs.
        searchMode = filterGroup.getSelectedIndex();

        // card number search needs exactly the last 4 digits
        if (searchMode != 0 || searchText.length() == 4) {
            runSearch();
        } else {
            String s = LocalStrings.getInstance().get("card_list_please_enter_last_4_digit_of_card", "Please enter last 4 digit of card");
            Toast.make(s, '\ue8e8', 2000).show();
        }
    }

    /**
     * Each search row gets its own button; the searchButton field is set only when one of them is
     * clicked.
     */
    private ScaledImageButton createSearchButton() {
        ScaledImageButton btn = new ScaledImageButton("search.png");
        btn.setStyleName("CardListSearchButton");

        addSearchButtonListener(btn);

        return btn;
    }

    /**
     * Replaces everything in the content panel with a new CardsPanel over the current cards. The
     * page size passed is 5, the same as perPage, and the next-page callback goes to onNextPage.
     * The method assigns the field itself and also returns the panel.
     */
    private CardsPanel createCardList(Panel contentPanel) {
        cardList = new CardsPanel(cards, CardListScreen.this, e -> onNextPage(e), 5);

        contentPanel.removeAll();

        contentPanel.add(cardList);
        contentPanel.revalidate();

        return cardList;
    }

    /**
     * Creates the three toggles in one row of a 1 by 3 grid. The order in which they join
     * filterGroup gives the indexes 0, 1 and 2 that are used as searchMode. The initial selection
     * is chosen before the selection listener is attached, so that setup does not reach
     * onFilterChanged.
     */
    private Panel createFilterButtons() {
        String s;
        Panel buttonsContainer;
        {
            GridLayout layout2 = new GridLayout(1, 3);
            buttonsContainer = new Panel(layout2);
            buttonsContainer.setStyleName("CardListFilterButtonsGroupContainer");
            ToggleButton searchByCardNumber;
            {
                s = LocalStrings.getInstance().get("card_list_no_card", "No. card");
                searchByCardNumber = ToggleButton.create(s, filterGroup);
                searchByCardNumber.setUIID("NotSelectedToggleButton");
            }

            ToggleButton registrationNumber;
            {
                s = LocalStrings.getInstance().get("card_list_registration_number", "Registration number");
                registrationNumber = ToggleButton.create(s, filterGroup);
            }

            ToggleButton searchByName;
            {
                s = LocalStrings.getInstance().get("card_list_name_of_user", "Name of user");
                searchByName = ToggleButton.create(s, filterGroup);
            }

            registrationNumber.setStyleName("NotSelectedToggleButton");
            searchByName.setStyleName("NotSelectedToggleButton");

            searchByCardNumber.setSelected(true);

            // Example: when a registration search is being restored, searchMode 1 starts that
            // toggle selected. With searchMode -1 the group's index is used, which is that of the
            // card-number toggle selected just above.
            int initialFilter = searchMode;
            if (searchMode == -1) {
                initialFilter = filterGroup.getSelectedIndex();
            }
            selectedFilter = initialFilter;

            filterGroup.setSelectedIndex(selectedFilter);
            filterGroup.getButton(selectedFilter).setStyleName("SelectedToggleButton");

            filterGroup.addSelectionListener(e -> onFilterChanged(e));
            buttonsContainer.add(RegionLayout.center(searchByCardNumber)).add(RegionLayout.center(registrationNumber))
                    .add(RegionLayout.center(searchByName));
        }

        return buttonsContainer;
    }

    /**
     * Any size change of the input ends the active state and refreshes the icon, so the next click
     * starts a search instead of clearing one.
     */
    private void addSearchFieldListener(TextInputField input) {
        input.addSizeListener(new SizeListener() {
            @Override
            public void sizeChanged(int w, int h) {
                if (searchActive && searchButton != null) {
                    searchActive = false;
                    updateSearchButton(searchButton);
                }
            }
        });
    }

    private void addSearchButtonListener(ScaledImageButton btn) {
        btn.addClickListener(e -> onSearchClick(btn, e));
    }

    /**
     * Called through the CardsPanel callback. It reruns the same query and mode one page further,
     * and because pageNumber is now above 0, runSearch refreshes the list instead of rebuilding
     * it.
     */
    private void onNextPage(InputEvent e) {
        pageNumber++;

        runSearch();
    }

    /**
     * Ignores reselecting the current filter. Otherwise it empties the list, moves the selected
     * style, drops the committed search and builds the search row for the new filter, keeping its
     * input in searchField. Example: going from card number (0) to name (2) restyles toggle 0 as
     * not selected, sets selectedFilter to 2 and lets createNameSearch replace the header row.
     */
    private void onFilterChanged(InputEvent e) {


        int selectedToggleBtnIndex = filterGroup.getSelectedIndex();

        if (selectedToggleBtnIndex == selectedFilter) {
            return;
        }

        contentPanel.removeAll();
        contentPanel.revalidate();



        filterGroup.getButton(selectedFilter).setStyleName("NotSelectedToggleButton");
        selectedFilter = selectedToggleBtnIndex;
        filterGroup.getButton(selectedToggleBtnIndex).setStyleName("SelectedToggleButton");
        searchActive = false;
        searchMode = -1;
        searchText = "";

        switch (selectedToggleBtnIndex) {
            case 0:
                searchText = "";
                searchField = createCardNumberSearch();
                searchField.clear();
                searchField.setMaxHeight(8);
                break;

            case 1:
                searchText = "";
                searchField = createRegistrationSearch();
                searchField.clear();
                searchField.setMinHeight(0);
                searchField.setMaxHeight(250);
                break;

            case 2:
                searchText = "";

                searchField = createNameSearch();
                searchField.clear();
                searchField.setMinHeight(0);
                searchField.setMaxHeight(250);
                break;

        }

    }
    /**
     * Toggles between clearing and searching. When a search is active it clears the field and the
     * committed state but leaves the shown list. Otherwise it marks the search active, restarts at
     * page 0, remembers the clicked button and starts the search. Either way the icon is refreshed
     * at the end. Example: after searching "1234" the close icon shows, and clicking again empties
     * searchText, so the search icon returns.
     */
    private void onSearchClick(ScaledImageButton btn, InputEvent e) {
        if(searchActive) {
            searchField.clear();
            searchActive = false;
            searchMode = -1;
            searchText = "";
        } else {
            searchActive = true;
            pageNumber = 0;
            // When some button was clicked before, the clicked button is first reset to the search
            // icon; startSearch and the final updateSearchButton then choose its icon.
            if(searchButton != null) {
                setSearchIcon(btn);
            }
            searchButton = btn;
            startSearch();
        }
        updateSearchButton(btn);
    }

    @Override
    protected void prepareContent() {
        try {
            if (!"".equals(searchText) && searchMode != -1) {
                switch (searchMode) {
                    case 0:
                        searchField = createCardNumberSearch();
                        break;
                    case 1:
                        searchField = createRegistrationSearch();
                        break;
                    case 2:
                        searchField = createNameSearch();
                        break;
                }
                filterGroup.select(filterGroup.getButton(searchMode));
                runSearch();
                return;
            }

            if (DatabaseManager.getInstance().cardTable.getCard() != null) {

                cards = new ArrayList(1);
                cards.add(DatabaseManager.getInstance().cardTable.getCard());

                cardList = createCardList(contentPanel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void fillContent(Panel contentPanel) {
        // The group must exist before createFilterButtons adds toggles to it.
        filterGroup = new ToggleGroup();
        {
            {
                RegionLayout layout = new RegionLayout();
                headerPanel = new Panel(layout);
                headerPanel.setStyleName("NorthBlueBottomShadowContainer");

                // headerPanel is assigned first because createCardNumberSearch adds its row to it;
                // the card-number row is the default.
                searchField = createCardNumberSearch();
            }

            contentPanel.addToRegion("North", headerPanel);

            {
                {
                    Layouts layout = Layouts.create();
                    // This assigns the field used for the list, not the root panel passed in as
                    // the parameter.
                    this.contentPanel = new Panel(layout);
                    {
                        RegionLayout layout2 = new RegionLayout();
                        Panel cardListContainer = new Panel(layout2);
                        {
                            Panel filterButtons = createFilterButtons();
                            cardListContainer.addToRegion("North", filterButtons);
                        }

                        cardListContainer.addToRegion("Center", this.contentPanel);

                        contentPanel.addToRegion("Center", cardListContainer);
                    }
                }
            }
        }
    }

    @Override
    protected void bindForm() {
        // Reacts only to events whose target is Boolean.FALSE. Once another screen is the current screen,
        // it removes itself. Otherwise, once the search button has been used and while the field
        // holds text, it resets the button and runs the search again.
        connectionListener = (e) -> {
            if(Boolean.FALSE.equals(e.getTarget())) {
                if(AppSettings.getInstance().getCurrentScreen() != this) {
                    App.getInstance().removeEventHandler(connectionListener);
                    return;
                }
                // A non-null searchButton means a search button has been clicked at least once.
                // The field check here is untrimmed, so a field of only spaces gets through and
                // startSearch then shows the empty-value toast.
                if(searchButton != null && searchField.getText() != null && !"".equals(searchField.getText())) {
                    searchActive = false;
                    updateSearchButton(searchButton);
                    startSearch();
                }
            }
        };
        // Registered app-wide; the only removal is the one inside the handler itself.
        App.getInstance().addEventHandler(connectionListener);
    }
}

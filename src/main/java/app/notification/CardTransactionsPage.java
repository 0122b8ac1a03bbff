/*
 * Shows one fuel card's transactions in pages, with a card header, a calendar button for choosing
 * a date range and a "show more" button when a page comes back full. Fetching and rendering go
 * through the inherited callAsync: the doWork override fetches a list for a SearchRequest, and the
 * doCall override renders that list into a panel. Both buttons change the shared filter and then
 * call callAsync again. The calendar button's panel must be created before the first render,
 * because renderTransactions shows or hides it.
 */
package app.notification;

import app.json.RequestParams;
import app.i18n.LocalStrings;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.Component;
import logging.Logger;
import app.api.ApiRequester;
import app.api.parser.TransactionParser;
import app.date.DateRangeListener;
import app.portal.model.Card;
import app.portal.model.FuelTransaction;
import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.screens.CalendarActivity;
import app.screens.TransactionsScreen;
import app.ui3.PanelSlider;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.ui3.TransactionPeriodPanel;
import app.ui3.TransactionView;
import app.widget.ImageButton;
import app.widget.Panel;
import call.BackgroundCall;
import errors.ValidationException;
import events.InputEvent;
import search.SearchRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class CardTransactionsPage extends BackgroundCall {

    /**
     * Counts fetches for the log; it is raised once per fetchTransactions call and never reset.
     */
    private int requestCount = 0;

    /**
     * The request from the latest fetch; both buttons change this same object in place before
     * asking for more data.
     */
    private SearchRequest filter;

    /**
     * The container of the current "show more" button, or null when the last page held fewer rows
     * than the page size.
     */
    private Panel showMoreContainer;

    /**
     * The first panel this page rendered into; it is kept so a new date range can redraw the whole
     * list there.
     */
    private Panel contentPanel;

    private Panel calendarPanel;

    private Card card;

    public CardTransactionsPage(TransactionsScreen target, Card card) {
        this.target = target;
        this.card = card;
    }

    /**
     * Asks for the next page and renders it into the button's own container, so the new rows
     * replace the button, and any new button is nested below them.
     */
    private void loadNextPage(InputEvent ev) {
        try {
            filter.setActive(true);
            filter.setPage(filter.getPage() + 1);

            callAsync(this.target, filter, showMoreContainer);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePicker(final CardTransactionsPage page, InputEvent event) {
        try {

            (new CalendarActivity(target, filter.getDateFrom(), filter.getDateTo(), new DateRangeListener() {
                @Override
                public void onDateRangeChanged(Date dateFrom, Date dateTo) {
                    // A new range starts again from page 1 and goes into contentPanel, so the old
                    // list is replaced rather than extended.
                    filter.setActive(false);
                    filter.setPage(1);
                    filter.setDateFrom(dateFrom);
                    filter.setDateTo(dateTo);
                    page.callAsync(target, filter, contentPanel);
                }

                @Override
                public void onDateChanged(Date date) {

                }
            })).show();
        }
        catch(ValidationException e) {
            Logger.error(e);
        }
    }

    private Panel createShowMoreButton() {
        Panel showMoreContainer = new Panel(Layouts.vertical());
        showMoreContainer.setStyleName("NoPaddingNoMarginNoBackground");

        ImageButton showMoreButton = new ImageButton(LocalStrings.getInstance().getString("show_more", "Show more").toUpperCase());
        showMoreButton.setStyleName("StateOverviewShowMoreButton");


        SizeHelper.applyScaling(15, showMoreButton);
        final CardTransactionsPage page = this;
        showMoreButton.addClickListener(ev -> page.loadNextPage(ev));

        return showMoreContainer.add(showMoreButton);
    }

    public Panel createCalendarButton() {
        // Stays hidden until a render returns at least one transaction.
        calendarPanel = new Panel( new RegionLayout(), "NoPaddingNoMarginNoBackground");
        calendarPanel .setVisible(false);
        ImageButton imageButton = new ScaledImageButton("calendar_icon.png");
        imageButton.setStyleName("TransactionCalendarIcon");

        calendarPanel.addWithConstraint("Center", imageButton);

        final CardTransactionsPage page = this;
        imageButton.addClickListener(ev -> page.showDatePicker(page, ev));

        return calendarPanel;
    }

    public Panel createCardHeader() {
        Panel parent = new Panel(Layouts.vertical(), "NoPaddingNoMarginNoBackground");
        Panel bg   = new Panel(Layouts.vertical());
        parent.add(bg);
        bg.setStyleName("SingleCardTopHeaderBackground");
        Panel contentTop = new Panel(Layouts.vertical());
        // The label reads the localized "Name" string followed by ": " and the card name.
        TextLabel name   = new TextLabel("" + LocalStrings.getInstance().getString("Name", "Name: ") + ": " + this.card.getCardName(), "SingleCardBlueHeadline");
        Panel contentTopLeft = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER));
        contentTopLeft.addWithConstraint("Center", name);

        contentTop.add(LayoutFactory.wrap(contentTopLeft));
        Panel contentBottom = new Panel(new RegionLayout());
        // Shows the card's PAN after the localized "Number" label, in bold with scaling applied.
        Component number = new TextLabel(LocalStrings.getInstance().getString("Number", "No ") + ": " + this.card.getPan() , "SingleCardBlueHeadlineBold");
        number.getStyles().setSpacing(4);
        SizeHelper.applyScaling(22f, number);
        contentBottom.addWithConstraint("Center", number);
        bg.add(contentTop);
        bg.add(contentBottom);
        return parent;
    }

    protected void renderTransactions(ArrayList transactions, TransactionsScreen target, Panel p) {
        // Only the first container is kept, so a later call into the show-more container leaves
        // contentPanel unchanged.
        if(this.contentPanel == null) {
            this.contentPanel = p;
        }
        Panel panel = new Panel(new Layouts(Layouts.Y_AXIS),"NoPaddingNoMarginNoBackground");

        // A failed fetch (null) leaves the panel as it is.
        if(transactions == null) {
            return;
        }
        // An empty page after the first means the previous page was exactly full; clearing p
        // removes the now useless button.
        if(transactions.isEmpty() && filter.getPage() != 1) {
            p.removeAll();
            return;
        }
        else if(transactions.isEmpty() && filter.getPage() == 1) {
            // With no rows on page 1, a period panel is shown instead of a list, and the calendar
            // stays hidden.
            panel.add(new TransactionPeriodPanel(filter,target, this, this.contentPanel).createView());
            calendarPanel.setVisible(false);
        }
        else {
            calendarPanel.setVisible(true);
        }


        Iterator itTransactions = transactions.iterator();
        while(itTransactions.hasNext()) {
            // Each row becomes a slider that pairs a summary view with a details view of the same
            // transaction.
            FuelTransaction transaction = (FuelTransaction)itTransactions.next();

            TransactionView view = new TransactionView();
            panel.add(
                    (
                            new PanelSlider(view.buildTransactionSummary(transaction),
                                    view.buildTransactionDetails(transaction))
                    ).buildPanel()
            );
        }

        // A full page means more results may follow
        if(transactions.size() == filter.getPageSize()) {

            showMoreContainer = this.createShowMoreButton();
            panel.add(showMoreContainer);
        }
        else {
            showMoreContainer = null;
        }

        // The old contents of p are cleared only after the new panel is built, and only on the
        // non-null paths.
        p.removeAll();
        p.add(panel);
    }

    protected ArrayList fetchTransactions(SearchRequest searchRequest) {
        try {
            Logger.log(String.valueOf(++requestCount));
            // The request is stored before the call, so later clicks work on this request even
            // when the fetch fails.
            this.filter = searchRequest;

            ApiRequester requester = new ApiRequester();

            RequestParams params;

            // The sort is forced to newest first on every request, and it must be set before
            // buildParams copies it into params.
            filter.setSortField("transactionDate");
            filter.setSortDirection("desc");

            params = searchRequest.buildParams();

            Map result = requester.sendWithAuth(
                    "https://cards.example/v2/web-portal-api-web/rest/"
                            + "members/reports/v2/fetchClientTransactionsReportByCard", params);

            TransactionParser transactionParser = new TransactionParser();
            return transactionParser.parseTransactions(result);
        }
        catch(Exception e) {
            Logger.error(e);
        }

        return null;
    }

    @Override
    protected void doCall(Object data, NavScreen screen, Panel container) {
        TransactionsScreen target = (TransactionsScreen)screen;
        // The cast relies on doWork's result, which is the list from fetchTransactions or null.
        ArrayList transactions = (ArrayList)data;
        this.renderTransactions(transactions, target, container);
    }

    @Override
    protected Object doWork(Object data) {
        SearchRequest filter = (SearchRequest)data;
        ArrayList results = this.fetchTransactions(filter);
        return results;
    }

    @Override
    protected String getCallKey() {
        return null;
    }
}

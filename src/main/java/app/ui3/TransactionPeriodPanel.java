/*
 * Builds the view shown for a period with no transactions: an info icon, the searched range, a
 * prompt and a calendar button. Calls go createView, buildEmptyMessage, buildCalendarButton, and
 * then openPeriodPicker on click. The SearchRequest passed in is changed in place, so every holder
 * of that object sees the newly picked range.
 */
package app.ui3;

import app.i18n.LocalStrings;
import app.layouts.RegionLayout;
import app.widget.Component;
import logging.Logger;
import app.date.DateRangeListener;
import app.layouts.Components;
import app.layouts.Layouts;
import app.notification.CardTransactionsPage;
import app.screens.CalendarActivity;
import app.screens.TransactionsScreen;
import search.SearchRequest;
import app.widget.ImageButton;
import app.widget.Panel;
import errors.ValidationException;
import events.InputEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds the "no transactions in this period" view with a calendar button. The picked range is
 * written into the shared SearchRequest, and the transactionsPage reloads the transactions.
 */
public class TransactionPeriodPanel {
    /**
     * Shared search state: its dates fill the message and preset the calendar, and a picked range
     * overwrites them.
     */
    private SearchRequest period;
    private TransactionsScreen transactionsScreen;
    private CardTransactionsPage transactionsPage;
    private Panel parentPanel;

    public TransactionPeriodPanel(SearchRequest period,
            TransactionsScreen transactionsScreen, CardTransactionsPage transactionsPage, Panel parentPanel) {
        this.period = period;
        this.transactionsScreen = transactionsScreen;
        this.transactionsPage = transactionsPage;
        this.parentPanel = parentPanel;
    }

    private Panel buildCalendarButton() {
        Panel pCalWrapper = new Panel(Layouts.horizontal(), "NoPaddingNoMarginNoBackground");
        final ImageButton btnCal = new ScaledImageButton("calendar_icon.png");
        btnCal.setStyleName("TransactionCalendarIcon");

        pCalWrapper.add(btnCal);

        btnCal.addClickListener((event) -> openPeriodPicker(event));

        return pCalWrapper;
    }

    /**
     * Opens the calendar preset to the current from and to dates. A ValidationException from
     * building the picker is logged, and no picker is shown.
     */
    private void openPeriodPicker(final InputEvent event) {
        try {
            CalendarActivity calendarActivity = new CalendarActivity(
                    transactionsScreen, this.period.getDateFrom(), this.period.getDateTo(),
                    new DateRangeListener() {

                        @Override
                        public void onDateRangeChanged(Date startDate, Date endDate) {
                            // Clearing the default-period flag and going back to page 1 means the
                            // reload starts at the first page of the new range instead of keeping
                            // an old page number.
                            TransactionPeriodPanel.this.period.setDefaultPeriod(false);
                            TransactionPeriodPanel.this.period.setPage(1);
                            TransactionPeriodPanel.this.period.setDateFrom(startDate);
                            TransactionPeriodPanel.this.period.setDateTo(endDate);

                            // The reload goes through callAsync with the same SearchRequest object
                            // that was just updated, together with the screen and the parent
                            // panel.
                            transactionsPage.callAsync(TransactionPeriodPanel.this.transactionsScreen,
                                    TransactionPeriodPanel.this.period, TransactionPeriodPanel.this.parentPanel);
                        }

                        @Override
                        public void onDateChanged(Date startDate) {
                        }
            });
            calendarActivity.show();

        } catch(ValidationException ve) {
            Logger.log(ve);
        }
    }

    private Panel buildEmptyMessage() {
        final Panel pWrapper = new Panel(Layouts.vertical());

        // Each date is formatted day.month.four-digit year, and the two are joined with " - ".
        final DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        final String period = df.format(this.period.getDateFrom())+" - "+df.format(this.period.getDateTo());

        // The sentence is built from two localized parts placed around the period text, each with
        // an English fallback.
        final Component lblHead = new TextLabel(22f, LocalStrings.getInstance().getString("period_transactions_part_one", "In the period:") + " "+
                period+" "+LocalStrings.getInstance().get("period_transactions_part_two", "there weren't any transactions on this card."),
                "SingleCardBlueHeadline");
        lblHead.getStyle().setAlignment(4);
        pWrapper.add(lblHead);

        // These empty styled panels act only as spacers between the headline and the prompt.
        pWrapper.add(new Panel(RegionLayout.center(), "LoginMarginTop"));
        pWrapper.add(new Panel(RegionLayout.center(), "LoginMarginTop"));

        final Component lblResult = new TextLabel(15f, LocalStrings.getInstance().
                get("pick_period_transactions", "Select a period to view transactions."),
                "SingleCardBlueHeadlineBold");
        lblResult.getStyle().setAlignment(4);
        pWrapper.add(lblResult);

        pWrapper.add(Components.alignCenter(buildCalendarButton()));

        return pWrapper;
    }

    public Panel createView() {
        // The large info icon is centered on both axes and given its own UIID.
        final Component infoIcon = RegionLayout.wrapCenterBoth(new ScaledImageButton("icon_info_large.png"));
        infoIcon.setUIID("FirstSettingsInfoImageContainer");

        Panel messagePanel = Layouts.encloseVertical(infoIcon);
        messagePanel.setStyleName("NoPaddingNoMargin");

        // Three empty spacer panels separate the icon from the message.
        messagePanel.add(new Panel(RegionLayout.center(), "LoginMarginTop"));
        messagePanel.add(new Panel(RegionLayout.center(), "LoginMarginTop"));
        messagePanel.add(new Panel(RegionLayout.center(), "LoginMarginTop"));

        messagePanel.add(buildEmptyMessage());

        return messagePanel;
    }
}

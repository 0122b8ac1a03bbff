/*
 * Builds a scrolling calendar of thirteen months around today for choosing one day or a from/to
 * period, and opens a confirm popup once a selection exists. One CalendarSelection is shared with
 * one CalendarController that owns all day buttons; the picker lays out month grids and calls
 * createDayPanel for each day. On the first selection the controller's listener opens the popup,
 * whose height is set from a background thread, and pressing confirm sends the current selection
 * to the DateRangeListeners. createContent has to build the months before any date can be found
 * among the buttons.
 */
package app.calendar;

import app.ui3.TextLabel;
import app.i18n.LocalStrings;
import app.layouts.GridLayout;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.Toast;
import app.station.SwipeDirection;
import events.EventHandler;
import events.InputEvent;
import app.date.DateRangeListener;
import app.date.DateSelectionListener;
import app.ui.util.FormTimer;
import app.ui3.BaseCardPopup;
import app.ui3.ConfiguredPanel;
import app.ui3.TintedPanel;
import app.layout.SizeHelper;
import util.TextUtils;
import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DateRangePicker {
    /**
     * DateRangeListeners, told of the selection only when confirm is pressed.
     */
    private final List listeners = new ArrayList<DateRangeListener>();
    private boolean enabled = true, busy = false;
    /**
     * Created by showDialog on the first selection; dismiss does not clear it, so the popup is
     * opened at most once per picker.
     */
    private BaseCardPopup dialog;
    private Date firstMonth;
    private boolean ready = true;
    private String currentMonthKey;
    /**
     * Month panels keyed by monthKey; createContent reads the current month's entry to scroll to
     * it.
     */
    private HashMap monthPanels = new HashMap<String, Panel>();
    private CalendarSelection selection = new CalendarSelection();
    /**
     * One controller serves every month, so the selection and the button map span all months.
     */
    private CalendarController calendar;
    /**
     * Number of months built before the current one, minus one; see addMonths.
     */
    private int monthCount;

    public DateRangePicker(Date fromDate, Date toDate) {
        // Period picker with no single date.
        this(CalendarSelection.SelectionMode.PERIOD_SELECT, null, fromDate, toDate);
    }

    /**
     * Returns the same day and time one month back; January moves to December of the previous
     * year.
     */
    private Date previousMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.MONTH) == 0) {
            cal.set(Calendar.MONTH, 11);
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
        } else {
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
        }
        return cal.getTime();
    }

    private void showDialog() {
        // The popup is built here but shown later: callSerially runs scheduleResize after the
        // current UI work, and that starts a thread which shows the popup with the computed
        // height.
        dialog = new BaseCardPopup() {
            @Override
            protected void onCloseRequested() {

            }
        };

        dialog.getContentPane().setUIID("NoPaddingNoMarginNoBackground");
        Component separator = new Panel(new RegionLayout());
        separator.getStyle().setBackgroundTransparency(255);
        separator.getStyle().setBackgroundColor(16777215);
        Panel buttonsContainer = new Panel(Layouts.centered(), "CalendarConfirmDatesDialog");
        Panel buttonsHolder = LayoutFactory.enclose(separator, buttonsContainer);
        dialog.getContentPane().add("South", buttonsHolder);
        ImageButton confirmButton = new ImageButton(LocalStrings.getInstance().localize("confirm_dates", "Confirm dates").toUpperCase(), "LoginInputButton");
        SizeHelper.applyScaling(15, confirmButton);

        Panel confirmButtonPanel = new Panel(new Layouts(Layouts.Y_AXIS));
        confirmButtonPanel.add(confirmButton);
        confirmButtonPanel.setScrollable(true);
        buttonsContainer.setScrollable(true);
        buttonsContainer.add(confirmButtonPanel);
        confirmButtonPanel.revalidate();
        buttonsContainer.revalidate();
        dialog.getContentPane().revalidate();
        dialog.revalidate();
        confirmButtonPanel.getStyle().setUnitType((byte)2);
        confirmButtonPanel.getStyle().setPadding(2);
        confirmButtonPanel.getStyle().setMargin(2);
        buttonsContainer.refreshTheme();

        confirmButton.setActionListener(new EventHandler() {
            @Override
            public void handle(InputEvent ie) {
                // Sends whatever the shared selection holds now; the mode decides which of these
                // values the listeners get.
                notifyListeners(selection.getSingleDate(), selection.getStartDate(), selection.getEndDate());
            }
        });

        App.getInstance().callSerially(() -> scheduleResize(buttonsContainer, confirmButtonPanel, confirmButton));
    }

    /**
     * Year and zero-based month joined by an underscore, so any March gives "<year>_2" and every
     * day of a month shares one key.
     */
    private String monthKey(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH);
    }

    /**
     * Lays out one month as week rows of seven cells, with a tinted panel after every row but the
     * last. counter counts cells placed so far, starting with the leading cells. Example: offset 3
     * gives 2 leading cells, days 1 to 5 fill the first row and day 6 starts the second.
     */
    private Panel createMonthGrid(int firstDayOfMonthOffset, Date date) {
        Panel weekRows = new Panel(Layouts.vertical());

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(date);
        int monthDays = daysInMonth(tempCal.get(Calendar.MONTH), tempCal.get(Calendar.YEAR));
        Panel weekRow = new Panel(new GridLayout(1, 7));
        int counter = firstDayOfMonthOffset - 1;
        addLeadingDays(weekRow, firstDayOfMonthOffset, date);

        for (int i = 1; i <= monthDays; i++) {
            // counter > 0 keeps an empty first row from being added when the month starts on
            // Monday.
            if (counter > 0 && counter % 7 == 0) {
                weekRows.add(weekRow).add(new TintedPanel());
                weekRow = new Panel(new GridLayout(1, 7));
            }

            tempCal.setTime(date);
            // Each cell gets its own Date, the month date with only the day of month changed.
            tempCal.set(Calendar.DAY_OF_MONTH, i);
            Date dayOfMonth = tempCal.getTime();
            weekRow.add(calendar.createDayPanel(i, dayOfMonth));
            counter++;
        }

        weekRows.add(weekRow);
        return weekRows;
    }

    // Weekday of the first day of the month: Monday = 1 ... Sunday = 7
    private int getFirstDayOffset(Date date) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, 1);
        String startOfMonth = TextUtils.formatDateShort(cal.getTime());
        DateUtils dateUtils = new DateUtils();
        new HashMap<>();
        // Calendar numbers Sunday as 1, so subtracting one gives Monday = 1 and Sunday = 0, which
        // becomes 7. The weekday is read by parsing the first day's short text with the dd.MM.yyyy
        // pattern.
        int firstDayOffset = dateUtils.parseDayOfWeek(startOfMonth, "dd.MM.yyyy").intValue() - 1;
        return firstDayOffset == 0 ? 7 : firstDayOffset;
    }

    /**
     * Fills the first row with firstDayOfMonthOffset - 1 placeholder cells numbered with the last
     * days of the previous month. Example: offset 3 after a 31-day month gives cells 30 and 31.
     * They have no date, so taps cannot select them.
     */
    private void addLeadingDays(Panel weekRow, int firstDayOfMonthOffset, Date date) {
        if (firstDayOfMonthOffset > 1) {
            for (int i = firstDayOfMonthOffset - 2; i >= 0; i--) {
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTime(previousMonth(date));
                int monthDays = daysInMonth(tempCal.get(Calendar.MONTH), tempCal.get(Calendar.YEAR));
                tempCal.set(Calendar.DAY_OF_MONTH, monthDays);
                weekRow.add(calendar.createDayPanel(monthDays - (i), null));
            }
        }
    }

    /**
     * The calendar first moves back monthCount months and then forward one month before each
     * build, so with 12 it covers eleven past months, the current month and the next one.
     * restoreSelection runs after each month, so stored dates in that month can find their
     * buttons.
     */
    private void addMonths(Panel months) {
        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        currentMonthKey = monthKey(today);

        cal.add(Calendar.MONTH, -monthCount);
        firstMonth = cal.getTime();

        for (int i = 0; i < monthCount + 1; i++) {
            Panel monthContainer = new Panel(new RegionLayout());
            cal.add(Calendar.MONTH, 1);

            Panel month = createMonthView(cal.getTime());
            monthContainer.add("Center", month);
            calendar.restoreSelection();
            monthPanels.put(monthKey(cal.getTime()), month);

            months.add(monthContainer);
        }
    }

    private static void onScrollChanged(int x, int y, int oldX, int oldY) {
    }

    private void scheduleResize(Panel buttonsPanel, Panel confirmButtonPanel, ImageButton confirmButton) {
        // The resize runs on a new thread; resizeDialog posts the layout refresh back to the UI
        // thread.
        final DateRangePicker controller = this;
        new Thread() {
            @Override
            public void run() {
                controller.resizeDialog(buttonsPanel, confirmButtonPanel, confirmButton);
            }
        }.start();
    }

    private void refreshLayout() {
        dialog.getContentPane().revalidate();
        dialog.revalidate();
        dialog.getContentPane().repaint();
        dialog.repaint();
    }

    private void resizeDialog(Panel buttonsPanel, Panel confirmButtonPanel, ImageButton confirmButton) {
        // The popup height is the display height minus the preferred heights of the buttons
        // container, the confirm panel and the confirm button.
        final int newHeight = App.getInstance().getDisplayHeight() - buttonsPanel.getPreferredHeight() - confirmButtonPanel.getPreferredHeight() - confirmButton.getPreferredHeight();
        dialog.showWithAnimation(newHeight, 0, 0, 0, SwipeDirection.NONE);
        final DateRangePicker controller = this;
        App.getInstance().runOnUiThread(() -> controller.refreshLayout());
    }

    private DateRangePicker(CalendarSelection.SelectionMode type, Date date, Date fromDate, Date toDate) {
        // The selection is filled before the controller is created, since its constructor replaces
        // missing dates with today. Cells are square, each a seventh of the display width.
        selection.setMode(type);
        selection.setSingleDate(date);
        selection.setStartDate(fromDate);
        selection.setEndDate(toDate);

        this.monthCount = 12;
        int cellWidth = App.getInstance().getDisplayWidth() / 7;
        selection.setCellWidth(cellWidth);
        selection.setCellHeight(cellWidth);

        calendar = new CalendarController(selection);
        // Opens the popup on the first selection with non-null values; later selections find
        // dialog set and do nothing here.
        calendar.addListener(new DateSelectionListener() {
            @Override
            public void onDateSelected(Date date) {
                if(dialog == null && date != null) {
                    showDialog();
                }
            }

            @Override
            public void onDateRangeSelected(Date fromDate, Date toDate) {
                if(dialog == null && fromDate != null && toDate != null) {
                    showDialog();
                }
            }
        });
    }

    private int daysInMonth(int month, int year) {
        // Month is zero-based as in Calendar; months with no case keep 30 days, and February has
        // 29 when the year divides by four.
        int maxDays = 30;

        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                maxDays = 31;
                break;
            case Calendar.FEBRUARY:
                if (year % 4 == 0) {
                    maxDays = 29;
                } else {
                    maxDays = 28;
                }
                break;
        }

        return maxDays;
    }

    private Panel createMonthView(Date date) {
        Panel monthPanel = new Panel(Layouts.vertical());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Title is the localized string for "month" plus the zero-based month number, followed by
        // the year.
        String monthName = LocalStrings.getInstance().localize("month" + String.valueOf(cal.get(cal.MONTH)), "");
        Component monthTitle = new TextLabel(22, monthName + ", " + String.valueOf(cal.get(cal.YEAR)), "CalendarMonthHeader");
        monthTitle.getStyle().setAlignment(1);

        Panel monthTitlePanel = new Panel(Layouts.vertical());
        Panel calendar = new Panel(Layouts.vertical());
        int firstDayOfMonthOffset = getFirstDayOffset(date);
        calendar.add(createMonthGrid(firstDayOfMonthOffset, date));

        monthTitlePanel.add(calendar);

        monthPanel.add(monthTitle).add(monthTitlePanel);
        return monthPanel;
    }

    public void addDaySelectionListener(DateSelectionListener l) {
        // These listeners go to the controller and hear every tap, before any confirm.
        calendar.addListener(l);
    }

    public void addRangeListener(DateRangeListener l){
        // Null is ignored; these listeners hear only the confirm button.
        if (l != null) this.listeners.add(l);
    }

    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public Panel createContent() {
        // Builds all months into a vertical scrolling container and scrolls to today's month;
        // addMonths must run before the lookup by currentMonthKey.
        ConfiguredPanel monthsContainer = new ConfiguredPanel(Layouts.vertical());
        monthsContainer.setUIID("CalendarMonthsScrollableContainer");
        Panel months = new Panel(Layouts.vertical());

        final DateRangePicker controller = this;
        FormTimer cooldownTimer = new FormTimer(new Runnable() {
            @Override
            public void run() {
                controller.ready = true;
                Toast.create("1sec pause", '\ue000')
                        .show();
            }
        });

        ConfiguredPanel calendar = new ConfiguredPanel(Layouts.vertical());

        monthsContainer.add(calendar).add(months);
        monthsContainer.addScrollListener((x, y, oldX, oldY) -> DateRangePicker.onScrollChanged(x, y, oldX, oldY));
        addMonths(months);

        Component currentMonth = (Component) monthPanels.get(currentMonthKey);
        monthsContainer.setScrollable(true);
        monthsContainer.revalidate();
        monthsContainer.scrollToVisible(currentMonth);
        return monthsContainer;
    }

    public void notifyListeners(Date singleDate, Date fromDate, Date toDate) {
        // One-day mode passes singleDate, period mode fromDate and toDate.
        switch(selection.getMode()) {
            case ONE_DAY_SELECT:
                for (DateRangeListener l : (List<DateRangeListener>) listeners) {
                    l.onDateChanged(singleDate);
                }
                break;
            case PERIOD_SELECT:
                for (DateRangeListener l : (List<DateRangeListener>) listeners) {
                    l.onDateRangeChanged(fromDate, toDate);
                }
                break;
        }
    }

}

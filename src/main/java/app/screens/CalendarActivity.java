/*
 * Shows a date-range picker beneath a row of localized weekday initials and hands the chosen range
 * back to the caller. The constructor requires a parent screen and a listener. Each prepareContent
 * builds a new picker and registers two range listeners: one dismisses the picker and returns to
 * the parent, and the other is the caller's. A day-selection listener formats the picked date or
 * range on a new thread and posts the screen title update back through runLater.
 */
package app.screens;

import app.screen.NotificationScreen.LeftButtonKind;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.GridLayout;
import app.layouts.Layouts;
import app.calendar.DateRangePicker;
import app.date.DateRangeListener;
import app.date.DateSelectionListener;
import errors.ValidationException;
import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.ui3.TextLabel;
import app.widget.App;
import app.widget.Panel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarActivity extends NotificationScreen {

    /**
     * Created only in prepareContent, so onBackNavigated needs prepareContent to have run first or
     * this is still null.
     */
    private DateRangePicker calendar;
    /**
     * Not checked for null here; both are passed as given to every new DateRangePicker.
     */
    private Date startDate, endDate;
    private DateRangeListener listener;

    public CalendarActivity(NavScreen parent, Date startDate, Date endDate, DateRangeListener listener) throws ValidationException {
        super(parent, LeftButtonKind.NIS_INFO, LocalStrings.getInstance().getString("Calendar","Calendar"), RightButtonKind.CLOSE, false);
        // The parent is required because confirming a date navigates back to it or reopens it.
        if (parent == null) throw new ValidationException("This activity mast have previous activity which will be show after click on confirm date.");
        if (listener == null) throw new ValidationException("This activity mast have listener for confirm selected dates.");
        this.startDate = startDate;
        this.endDate = endDate;
        this.listener = listener;
    }

    /**
     * Maps 1 to 7 to localized initials in Monday-first order, and any other value gives an empty
     * string. For example, 6 looks up calendar_week_day_6 and falls back to "S".
     */
    private String weekDayName(int dayOfWeek) {
        switch (dayOfWeek) {
            case 1:
                return LocalStrings.getInstance().getString("calendar_week_day_1","M");
            case 2:
                return LocalStrings.getInstance().getString("calendar_week_day_2","T");
            case 3:
                return LocalStrings.getInstance().getString("calendar_week_day_3","W");
            case 4:
                return LocalStrings.getInstance().getString("calendar_week_day_4","T");
            case 5:
                return LocalStrings.getInstance().getString("calendar_week_day_5","F");
            case 6:
                return LocalStrings.getInstance().getString("calendar_week_day_6","S");
            case 7:
                return LocalStrings.getInstance().getString("calendar_week_day_7","S");
        }
        return "";
    }

    private Panel buildWeekDaysContainer() {
        // One row of seven equal cells, one for each weekday label.
        Panel mDaysOfLabels = new Panel(new GridLayout(1, 7), "CalendarWeekDaysContainer");

        for (int i = 1; i <= 7; i++) {
            TextLabel dayLabel = new TextLabel(weekDayName(i), "NoPaddingNoMarginNoBackground");
            // Values 1 to 5 get the working-day style and 6 and 7 the weekend style, which matches
            // weekDayName's Monday-first order.
            if (i < 6) {
                dayLabel.setStyleId("CalendarWeekDaysWorkingDay");
            } else {
                dayLabel.setStyleId("CalendarWeekDaysWeekendDay");
            }
            SizeHelper.applyScaling(15.0f, dayLabel);
            mDaysOfLabels.addComponent(Components.enclose(dayLabel));
        }

        return mDaysOfLabels;
    }

    @Override
    protected void prepareContent() {
        // Clearing first means a repeated prepareContent replaces the header and picker instead of
        // stacking a second copy.
        content.removeAll();

        calendar = new DateRangePicker(startDate, endDate);

        content.setScrollableY(true);

        content.setLayout(Layouts.vertical());

        content.add(buildWeekDaysContainer());
        content.add(calendar.createContent());

        calendar.addRangeListener(new DateRangeListener() {

            private void returnToPrevious() {
                calendar.dismiss();

                // If the parent still has its form, it is navigated back to; otherwise openFrom
                // rebuilds and shows it.
                if(CalendarActivity.this.parent.getForm() != null) {
                    CalendarActivity.this.parent.navigateBack(NavScreen.SlideDirection.FROM_RIGHT);
                } else {
                    CalendarActivity.this.parent.openFrom(NavScreen.SlideDirection.FROM_RIGHT);
                }
            }

            @Override
            public void onDateRangeChanged(Date start, Date end) {
                returnToPrevious();
            }

            @Override
            public void onDateChanged(Date date) {
                returnToPrevious();
            }
        });

        // The caller's listener is added after the internal one that closes this screen.
        calendar.addRangeListener(listener);

        // Dates are formatted on a worker thread, the title is updated on the UI thread.
        calendar.addDaySelectionListener(new DateSelectionListener() {

            private void showRangeText(String text) {
                CalendarActivity.this.updateTitle(text, false);
            }

            private void showSingleText(String text) {
                CalendarActivity.this.updateTitle(text, false);
            }

            private void showRangeDate(Date startDate, Date endDate) {
                // A new formatter is made on every call, because SimpleDateFormat is not
                // thread-safe and each selection is formatted on its own thread.
                DateFormat df = new SimpleDateFormat("dd.MM.yyyy");

                String text = df.format(startDate) + " - " + df.format(endDate);

                App.getInstance().runLater(() -> showRangeText(text));
            }

            private void showSingleDate(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

                final String strDate = sdf.format(date);

                App.getInstance().runLater(() -> showSingleText(strDate));
            }

            @Override
            public void onDateRangeSelected(Date startDate, Date endDate) {
                // Each selection starts a separate thread, which formats the dates and then posts
                // the title change.
                new Thread(() -> showRangeDate(startDate, endDate)).start();
            }

            @Override
            public void onDateSelected(Date date) {
                new Thread(() -> showSingleDate(date)).start();
            }
        });
    }

    @Override
    protected void fillContent(Panel content) {
    }

    @Override
    protected void bindForm() {
    }

    @Override
    public void onBackNavigated() {
        super.onBackNavigated();

        // Dismisses the picker when the user leaves with back, just as a confirmed selection does.
        calendar.dismiss();
    }
}

/*
 * Drives CalendarController through real day buttons made for March 2026, pressing them and
 * reading both the selection and the range events a listener hears. Each press flushes the event
 * queue, so the selection work it queued is done before the asserts. A second test reaches
 * DateRangePicker's private month grid by reflection.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;

import app.date.DateSelectionListener;
import app.widget.App;
import app.widget.Panel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** J23's range picking: a first day is a one-day range, a second day closes it in date order, a third starts anew; a month's first row holds its first week. */
public class CalendarControllerTest {

    /**
     * Buttons for days 1 to 31 in order, so day d sits at index d - 1.
     */
    private final List<CalendarDayButton> days = new ArrayList<>();

    @Test
    public void picksDayThenOrderedRangeThenStartsAnew() {
        CalendarSelection selection = new CalendarSelection();
        selection.setMode(CalendarSelection.SelectionMode.PERIOD_SELECT);
        selection.setCellWidth(100);
        selection.setCellHeight(100);
        CalendarController controller = new CalendarController(selection);
        List<String> heard = new ArrayList<>();
        controller.addListener(new DateSelectionListener() {
            public void onDateSelected(Date date) {
            }

            public void onDateRangeSelected(Date from, Date to) {
                heard.add(DateUtils.formatDateKey(from) + "/" + DateUtils.formatDateKey(to));
            }
        });
        Calendar march = Calendar.getInstance();
        march.set(2026, Calendar.MARCH, 1);
        for (int d = 1; d <= 31; d++) {
            march.set(Calendar.DAY_OF_MONTH, d);
            // The cast takes component 0 of each day panel as that day's button.
            days.add((CalendarDayButton) controller.createDayPanel(d, march.getTime()).getComponentAt(0));
        }
        // Pressing 10 reports 10/10; pressing 5 closes the range and reports it in date order as
        // 5/10, so six buttons, days 5 to 10, show as selected.
        press(10);
        press(5);
        assertEquals("2026-03-05/2026-03-10", DateUtils.formatDateKey(selection.getStartDate()) + "/" + DateUtils.formatDateKey(selection.getEndDate()));
        assertEquals(6, selected());
        // A third press starts a new one-day range at 21, and 23 closes it, leaving only days 21
        // to 23 selected.
        press(21);
        press(23);
        assertEquals("[2026-03-10/2026-03-10, 2026-03-05/2026-03-10, 2026-03-21/2026-03-21, 2026-03-21/2026-03-23]", heard.toString());
        assertEquals(3, selected());
    }

    @Test
    public void monthStartingOnMondayOpensWithItsFirstWeek() throws Exception {
        Calendar june = Calendar.getInstance();
        june.set(2026, Calendar.JUNE, 1);
        java.lang.reflect.Method grid = DateRangePicker.class.getDeclaredMethod("createMonthGrid", int.class, Date.class);
        grid.setAccessible(true);
        Panel weeks = (Panel) grid.invoke(new DateRangePicker(null, null), 1, june.getTime());
        // The month starts on a Monday, so its first row must hold seven components.
        assertEquals(7, ((Panel) weeks.getComponentAt(0)).getComponentCount());
    }

    private void press(int day) {
        days.get(day - 1).pressed();
        // The empty runnable returns only after the work queued by the press has run.
        App.getInstance().callSeriallyAndWait(() -> { });
    }

    private int selected() {
        return (int) days.stream().filter(b -> "CalendarMonthDaySelectedDay".equals(b.getUIID())).count();
    }
}

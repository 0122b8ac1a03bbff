/*
 * Turns taps on calendar day buttons into either one selected day or a from/to period, restyles
 * the affected buttons, writes the result into the shared CalendarSelection and then tells the
 * DateSelectionListeners. Each dated button made through createDayPanel is stored in buttonsByDate
 * under its yyyy-MM-dd key, and every lookup by date goes through that map. A tap runs the
 * button's handler, which moves startButton and endButton and calls updateSelection, which paints
 * through markRange and setDayState. restoreSelection maps the stored dates back to buttons, so it
 * only finds days whose buttons already exist, and it repaints them later on the UI thread.
 */
package app.calendar;

import app.layouts.RegionLayout;
import logging.Logger;
import events.EventHandler;
import events.InputEvent;
import app.date.DateSelectionListener;
import rs.nis.agro.card.AppSettings;
import app.screens.CalendarActivity;
import app.ui3.ScaledImageButton;
import app.layout.SizeHelper;
import app.widget.App;
import app.widget.Component;
import app.widget.Panel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarController {
        private final CalendarSelection selection;
        /**
         * Each DateSelectionListener here is called once per time it was added.
         */
        private final List listeners = new ArrayList<DateSelectionListener>();
        /**
         * One button per day key; a second button made for the same day replaces the first in the
         * map.
         */
        private final HashMap buttonsByDate = new HashMap<String, CalendarDayButton>();
        /**
         * Buttons currently styled SELECTED; markRange uses it to skip days already painted, and
         * each new tap unstyles and empties it.
         */
        private final List selectedButtons = new ArrayList<CalendarDayButton>();
        private CalendarDayButton pressedButton;
        private boolean dragging = false;
        public enum SelectionTrigger {CLICK,DRAG_LEFT,DRAG_RIGHT};
        private CalendarDayButton startButton, endButton, clickedButton = null, previousStartButton, lastButton;
        /**
         * Start and end of the last painted period; updateSelection uses them to unmark days that
         * fall outside the new period.
         */
        private Date cachedStartDate, cachedEndDate;
        /**
         * Background images that markRange puts on the edge cells: one for a single-day period,
         * one for the start and one for the end.
         */
        private ScaledImageButton rangeIcon = new ScaledImageButton("calendar_field_selected_from_to.png");
        private ScaledImageButton fromIcon = new ScaledImageButton("calendar_field_selected_from.png");
        private ScaledImageButton toIcon = new ScaledImageButton("calendar_field_selected_to.png");


    public CalendarController(CalendarSelection calendarSelection) {
        this.selection = calendarSelection;

        //Default to today when no dates are given
        if(calendarSelection.getStartDate() == null && calendarSelection.getEndDate() == null) {
            calendarSelection.setStartDate(new Date());
            calendarSelection.setEndDate(new Date());
        }

        if(calendarSelection.getSingleDate() == null) {
            calendarSelection.setSingleDate(new Date());
        }

        // The cache is taken after the defaults are written, so the first updateSelection can
        // unmark days of the stored period that lie outside the new one. The defaults are written
        // into the shared selection, so its owner sees today too.
        cachedStartDate = calendarSelection.getStartDate();
        cachedEndDate = calendarSelection.getEndDate();
    }

    /**
     * A null date gives a placeholder cell, as used for the previous month's days, with no tap
     * handler and no map entry, so it can never be selected.
     */
    private Component createDayButton(final int dayOfMonth, Date date) {
    final CalendarDayButton button = new CalendarDayButton();
    final CalendarController controller = this;
    button.setPreferredWidth(selection.getCellWidth());
    button.setPreferredHeight(selection.getCellHeight());
    button.getStyle().setAlignment(4);

    if (date != null) {
        button.setDate(date);

        //Check for weekend by separatedly calculating the day of the week
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The weekend flag has to be set before the setDayState call below, because the
        // not-selected style depends on it.
        if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY) {
            button.setWeekend(true);
        }

        button.setText(" " + String.valueOf(dayOfMonth) + " ");
        SizeHelper.applyScaling(17, button);

        setDayState(button, app.calendar.CalendarSelection.DayState.NOT_SELECTED);
        button.setActionListener(new EventHandler() {
            @Override
            public void handle(InputEvent evt) {
                System.out.println("Button realised");

                //This way we cancel the previous period selection before starting new one
                if (startButton != null && endButton != null) {
                    selection.setEndDate(null);
                    cachedStartDate = null;
                    cachedEndDate = null;
                    startButton = null;
                    endButton = null;
                }

                // Every selected button is unstyled directly here, which is why the cached dates
                // can be dropped above without updateSelection needing them to unmark the old
                // period.
                for (CalendarDayButton b: (List<CalendarDayButton>)selectedButtons )
                {
                    controller.setDayState(b, CalendarSelection.DayState.NOT_SELECTED);
                }
                selectedButtons.clear();

                // First tap of a period: updateSelection gets no end, so the period is this one
                // day. In ONE_DAY_SELECT updateSelection never sets startButton, so once the reset
                // has cleared it, taps keep landing here unless restoreSelection sets it again.
                if(startButton == null) {
                    updateSelection(button, null, SelectionTrigger.CLICK);
                    lastButton = button;
                } else {
                    // Second tap: a day earlier than the start becomes the new start and the old
                    // start becomes the end; any other day, the start itself included, becomes the
                    // end. Example: start on the 15th, tap the 10th, and the period is the 10th to
                    // the 15th.
                    boolean isAfter = DateRanges.isAfter(startButton.getDate(), button.getDate());
                    if(isAfter) {
                        endButton = startButton;
                        startButton = button;
                    } else {
                        endButton = button;
                    }
                    updateSelection(startButton, endButton, SelectionTrigger.CLICK);
                }
                clickedButton = button;
                pressedButton = null;
                dragging = false;
                // With both buttons set, the next tap takes the reset branch above and begins a
                // new period.
                previousStartButton = startButton;
                if(endButton != null) {
                    lastButton = endButton;
                }
            }
        });

        // Keyed by day only, so the time of day held in date does not affect later lookups.
        buttonsByDate.put(DateUtils.formatDateKey(date), button);
    } else {
        setDayState(button, app.calendar.CalendarSelection.DayState.NOT_SELECTED);
    }
    return button;
}

// Polls until the calendar screen is shown, then reapplies the selection on the UI thread
private void waitUntilReady() {
    while (true) {
        // This runs on the thread started by restoreSelection. It rechecks every millisecond and
        // only leaves once the current screen is a CalendarActivity. An interrupt is logged and polling
        // continues.
        if(AppSettings.getInstance().getCurrentScreen() instanceof CalendarActivity) {
            final CalendarController controller = this;
            // The repaint is posted to the UI thread instead of running on this polling thread,
            // and the loop ends after posting it once.
            App.getInstance().runOnUiThread(() -> controller.reapplySelection());
            break;
        }

        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
    }
}

private void reapplySelection() {
    // In PERIOD_SELECT the end argument is the endButton field itself, so the stored end is kept.
    updateSelection(startButton, endButton, SelectionTrigger.CLICK);
}

private void updateSelection(CalendarDayButton startButton, CalendarDayButton endButton, SelectionTrigger trigger) {
    switch (selection.getMode()) {
        case ONE_DAY_SELECT:
            // The new button is styled first; the loop then clears buttons left selected by
            // earlier calls, since in the tap path the list was already emptied.
            setDayState(startButton, CalendarSelection.DayState.SELECTED);

            for (CalendarDayButton selectedButton : (List<CalendarDayButton>)selectedButtons) {
                setDayState(selectedButton, CalendarSelection.DayState.NOT_SELECTED);
            }
            // Only the single date is written and sent; startButton and endButton are not touched
            // in this mode.
            selection.setSingleDate(startButton.getDate());
            selectedButtons.add(startButton);
            notifyListeners(selection.getSingleDate(), null, null);
            break;

        case PERIOD_SELECT:
            this.startButton = startButton;
            selection.setStartDate(startButton.getDate());
            // The end comes from the argument only when the endButton field is already set;
            // otherwise the period ends on its start day. Taps set the field before calling, so a
            // second tap passes this check.
            if (this.endButton != null) {
                this.endButton = endButton;
                selection.setEndDate(endButton.getDate());
            } else {
                selection.setEndDate(startButton.getDate());
            }
            markRange(selection.getStartDate(), selection.getEndDate(), true);


            // When the period shrinks, old days before the new start, and below, after the new
            // end, are unmarked. Example: old 10th to 20th and new 12th to 15th unmark the 10th to
            // 11th and the 16th to 20th.
            if (cachedStartDate != null && DateRanges.isBefore(cachedStartDate, selection.getStartDate())) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(selection.getStartDate());
                cal.add(Calendar.DATE, -1);
                Date dayBeforeNewStart = cal.getTime();
                markRange(cachedStartDate, dayBeforeNewStart, false);
            }

            if (cachedEndDate != null && DateRanges.isAfter(cachedEndDate, selection.getEndDate())) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(selection.getEndDate());
                cal.add(Calendar.DATE, +1);
                Date dayAfterNewEnd = cal.getTime();
                markRange(dayAfterNewEnd, cachedEndDate, false);
            }


            // The painted period becomes the cache for the next call.
            cachedStartDate = selection.getStartDate();
            cachedEndDate = selection.getEndDate();
            notifyListeners(null, selection.getStartDate(), selection.getEndDate());
            break;
    }
}

/**
 * Walks one day at a time from startDate to endDate inclusive, stopping at the day after endDate;
 * the do-while always visits startDate, even when it lies after endDate. Example: the 10th to the
 * 12th at the same time of day visits the 10th, 11th and 12th. Days with no button are skipped.
 */
private void markRange(Date startDate, Date endDate, boolean selected) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(endDate);
    cal.add(Calendar.DATE, +1);
    Date firstDateAfterEndDate = cal.getTime();

    do {
        CalendarDayButton button = (CalendarDayButton) buttonsByDate.get(DateUtils.formatDateKey(startDate));

        if (button != null) {
            if (selected) {
                // Buttons already in the list are left as they are, background image included, so
                // only newly covered days are styled.
                if (!selectedButtons.contains(button)) {
                    selectedButtons.add(button);
                    setDayState(button, CalendarSelection.DayState.SELECTED);

                    // A one-day period, with the end equal to the start or not set, gets the range
                    // image; the start and end get their own images, and days between get none.
                    if(this.startButton == button && this.endButton == button || this.startButton == button && this.endButton == null){
                        button.getStyle().setBackgroundImage(rangeIcon.getImage());
                    } else if(this.startButton == button) {
                        button.getStyle().setBackgroundImage(fromIcon.getImage());
                    } else if(this.endButton == button) {
                        button.getStyle().setBackgroundImage(toIcon.getImage());
                    }
                }
            } else {
                // Unmarking resets the style class and drops the button from the list, so a later
                // markRange can select it again.
                setDayState(button, CalendarSelection.DayState.NOT_SELECTED);
                selectedButtons.remove(button);
            }
        }

        cal.setTime(startDate);
        cal.add(Calendar.DATE, +1);
        startDate = cal.getTime();

    } while (DateRanges.isBefore(startDate, firstDateAfterEndDate));
}

    public void addListener(DateSelectionListener l) {
        // Null is ignored; the same listener added twice is called twice.
        if(l != null) listeners.add(l);
    }


    public Panel createDayPanel(int dayOfMonth, Date date)
    {
        // This is the path by which day buttons are created, so it is what fills buttonsByDate.
        Panel day = new Panel(new RegionLayout());
        day.add("Center", createDayButton(dayOfMonth, date));
        return day;
    }

    public void restoreSelection() {
        // A lookup returns null when that day's button has not been created yet, and a null stored
        // date leaves the field as it was. In ONE_DAY_SELECT both fields point at the single day's
        // button.
        switch (selection.getMode()) {
            case ONE_DAY_SELECT:
                if (selection.getSingleDate() != null) {
                    startButton = endButton = (CalendarDayButton) buttonsByDate.get(DateUtils.formatDateKey(selection.getSingleDate()));
                }
                break;
            case PERIOD_SELECT:
                if (selection.getStartDate() != null)
                    startButton = (CalendarDayButton) buttonsByDate.get(DateUtils.formatDateKey(selection.getStartDate()));
                if (selection.getEndDate() != null)
                    endButton = (CalendarDayButton) buttonsByDate.get(DateUtils.formatDateKey(selection.getEndDate()));

                //If start and end are equal don't treat them as a period
                if (startButton == endButton) endButton = null;
                break;
        }

        // Every call that finds a start button starts another polling thread.
        if(startButton != null ) {
            final CalendarController controller = this;
            new Thread(() -> controller.waitUntilReady()).start();
        }
    }


public void notifyListeners(Date singleDate, Date fromDate, Date toDate) {
    // Only the arguments matching the mode are passed on: singleDate in ONE_DAY_SELECT, fromDate
    // and toDate in PERIOD_SELECT.
    switch (selection.getMode()) {
        case ONE_DAY_SELECT:
            for (DateSelectionListener l : (List<DateSelectionListener>) listeners) {
                l.onDateSelected(singleDate);
            }
            break;
        case PERIOD_SELECT:
            for (DateSelectionListener l : (List<DateSelectionListener>) listeners) {
                l.onDateRangeSelected(fromDate, toDate);
            }
            break;
    }
}

public void setDayState(CalendarDayButton button, CalendarSelection.DayState state) {
    // FIRST_PERIOD_DAY_SELECTED and LAST_PERIOD_DAY_SELECTED match no case and leave the button
    // unchanged.
    switch (state) {
        case NOT_SELECTED:
            if(!button.isWeekend()) {
                button.setUIID("CalendarMonthDayNotSelectedWorkingDay");
            } else {
                button.setUIID("CalendarMonthDayNotSelectedWeekendDay");
            }

            break;
        case SELECTED:
            button.setUIID("CalendarMonthDaySelectedDay");
            break;
    }
}
}

/*
 * Mutable holder shared by the picker and the calendar controller: the selection mode, a single
 * date, a from/to period and the size of a day cell. Setters store values as given, nulls
 * included; the controller fills missing dates with today.
 */
package app.calendar;

import java.util.ArrayList;
import java.util.Date;

public class CalendarSelection {
        private Date singleDate, startDate,endDate;
        private Integer cellWidth,cellHeight;
        private SelectionMode mode;
        private ArrayList days = new ArrayList<>();

        public static enum SelectionMode {ONE_DAY_SELECT, PERIOD_SELECT }
        /**
         * setDayState handles only NOT_SELECTED and SELECTED; the other two states change nothing.
         */
        public static enum DayState {NOT_SELECTED, SELECTED, FIRST_PERIOD_DAY_SELECTED, LAST_PERIOD_DAY_SELECTED }


    public Integer getCellHeight() {
        return cellHeight;
    }

    public Integer getCellWidth() {
        return cellWidth;
    }

    public SelectionMode getMode() {
        return mode;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getSingleDate() {
        return singleDate;
    }

    public void setCellHeight(Integer cellHeight) {
        this.cellHeight = cellHeight;
    }

    public void setCellWidth(Integer cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setMode(SelectionMode mode) {
        this.mode = mode;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setSingleDate(Date singleDate) {
        this.singleDate = singleDate;
    }
}

/*
 * Strict comparisons of two dates by epoch milliseconds, where equal times give false and a null
 * first date gives true.
 */
package app.calendar;

import java.util.Date;

public abstract class DateRanges {
    public static boolean isAfter(Date start, Date end) {
        if(start == null) {
            return true;
        }
        return start.getTime() <= end.getTime() ? false : true;
    }

    public static boolean isBefore(Date start, Date end) {
        if(start == null) {
            return true;
        }
        return start.getTime() >= end.getTime() ? false : true;
    }
}

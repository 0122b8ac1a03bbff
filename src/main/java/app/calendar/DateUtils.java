/*
 * formatDateKey gives the yyyy-MM-dd text used to key day buttons, so dates on the same day share
 * a key; parseDayOfWeek returns Calendar's weekday number, Sunday being 1.
 */
package app.calendar;

import logging.Logger;
import java.util.Calendar;
import java.util.Date;


import app.format.CodedException;
import app.format.DateParser;

public class DateUtils {
    public static String formatDateKey(Date date) {
        return new DateParser("yyyy-MM-dd").format(date);
    }

    public Integer parseDayOfWeek(String date, String format) {
        try {
            Date parsedDate = new DateParser(format).parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parsedDate);
            return cal.get(Calendar.DAY_OF_WEEK);
        } catch (CodedException e) {
            Logger.error(e);
        }
        // A parse failure is logged and yields null instead of a weekday.
        return null;
    }
}

/*
 * Callback for a change of a start-to-end date range or of a single date.
 */
package app.date;

import java.util.Date;

public interface DateRangeListener {
    void onDateRangeChanged(Date startDate, Date endDate);

    void onDateChanged(Date date);
}

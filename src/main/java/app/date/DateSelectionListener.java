/*
 * Callback for the selection of a single date or of a start-to-end range.
 */
package app.date;

import java.util.Date;

public interface DateSelectionListener {
    void onDateSelected(Date date);

    void onDateRangeSelected(Date startDate, Date endDate);
}

package app.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/* Stand-in for the date formatter of the UI toolkit's display (a Codename One style toolkit that can't be had here): the short and long dates of the default locale. */
public class LocaleDateFormatter extends DateFormatter {

    public LocaleDateFormatter() {
        super(pattern(DateFormat.SHORT), pattern(DateFormat.LONG));
    }

    private static String pattern(int style) {
        return ((SimpleDateFormat) DateFormat.getDateInstance(style)).toPattern();
    }

    @Override
    public String formatShort(Date date) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    @Override
    public String formatLong(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }
}

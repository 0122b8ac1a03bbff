package app.format;

import app.widget.App;

import java.util.Date;

/**
 * Provides methods for formatting dates.
 */
abstract public class DateFormatter {
    
    /** Short pattern for displaying date expression. */
    private String shortPattern;
    private String longPattern;

    /**
     * Create instance of DateFormatter with given date format patterns.
     *
     * @param shortPattern short date format pattern.
     * @param longPattern long date format pattern.
     */
    protected DateFormatter(String shortPattern, String longPattern) {
        // Both patterns are stored as given, with no null or syntax check.
        this.shortPattern = shortPattern;
        this.longPattern = longPattern;
    }
    
    /**
     * Returns the default date formatter.
     * 
     * @return default date formatter.
     */
    public static DateFormatter getDefault() {
        // Looked up on every call and never cached here, so it returns whatever formatter App
        // holds at that moment.
        return App.getInstance().getDateFormatter();
    }

    /**
     * Format date as short string.
     *
     * @param date date.
     * @return short string.
     */
    abstract public String formatShort(Date date);

    /**
     * Format date as long string.
     *
     * @param date date.
     * @return long string.
     */
    abstract public String formatLong(Date date);
}

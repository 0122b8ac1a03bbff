package app.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/* Stand-in for the toolkit's simple date format (which can't be had here): a pattern such as "yyyy-MM-dd" formats dates and parses text, handed on to java.text.SimpleDateFormat in the default locale and time zone. */
public class DateParser {
    private final SimpleDateFormat format;

    public DateParser(String pattern) {
        format = new SimpleDateFormat(pattern);
    }

    public synchronized String format(Date date) {
        return format.format(date);
    }

    public synchronized Date parse(String source) throws FormatException {
        if (source == null) {
            throw new FormatException("Unparseable date: null");
        }
        try {
            return format.parse(source);
        } catch (ParseException e) {
            throw new FormatException(e.getMessage());
        }
    }
}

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

    /** The date the text stands for; a CodedException when it has not the pattern's form. */
    public synchronized Date parse(String source) throws CodedException {
        if (source == null) {
            throw new CodedException("Unparseable date: null", 0);
        }
        try {
            return format.parse(source);
        } catch (ParseException e) {
            throw new CodedException(e.getMessage(), e.getErrorOffset());
        }
    }
}

package app.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/* Stand-in for the toolkit's simple date format (which can't be had here): a pattern such as "yyyy-MM-dd" formats dates and parses text, handed on to java.text.SimpleDateFormat in the default locale and time zone. */
public class DateParser {
    private final SimpleDateFormat format;
    private final String pattern;

    public DateParser(String pattern) {
        format = new SimpleDateFormat(pattern);
        this.pattern = pattern;
    }

    public synchronized String format(Date date) {
        return format.format(date);
    }

    /**
     * The date the text stands for; a CodedException when it has not the pattern's form. As in the
     * toolkit, whose parse starts from the present, a year, month or day the pattern lacks is today's
     * ("HH:mm:ss" gives that time today).
     */
    public synchronized Date parse(String source) throws CodedException {
        if (source == null) {
            throw new CodedException("Unparseable date: null", 0);
        }
        try {
            Calendar parsed = Calendar.getInstance(format.getTimeZone());
            parsed.setTime(format.parse(source));
            Calendar now = Calendar.getInstance(format.getTimeZone());
            int[][] fields = {{'y', Calendar.YEAR}, {'M', Calendar.MONTH}, {'d', Calendar.DAY_OF_MONTH}};
            for (int[] f : fields) {
                if (pattern.indexOf(f[0]) < 0) {
                    parsed.set(f[1], now.get(f[1]));
                }
            }
            return parsed.getTime();
        } catch (ParseException e) {
            throw new CodedException(e.getMessage(), e.getErrorOffset());
        }
    }
}

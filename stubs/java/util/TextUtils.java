/*
 * Formats dates only through the app's DateParser.
 */
package util;

import java.util.Date;

import app.format.DateParser;

/* Stand-in for a second name of the app's text helpers (app.layout.TextUtils2): the short date as that class writes it. */
public final class TextUtils {
    private TextUtils() {
    }

    /** "dd.MM.yyyy". */
    public static String formatDateShort(Date date) {
        return new DateParser("dd.MM.yyyy").format(date);
    }
}

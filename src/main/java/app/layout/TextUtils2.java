/*
 * Static helpers that turn loosely typed values into booleans, numbers and strings, and format
 * dates and numbers with comma decimals and dot thousands separators. Most converters return null,
 * 0 or an empty string for null or unparsable input instead of throwing; toIntValue is the
 * exception and casts directly. Device checks store their answer in FeatureFlags, so later calls
 * read that stored value.
 */
package app.layout;

import logging.Logger;
import app.device.DeviceInfo;
import app.format.DateParser;
import app.i18n.LocalStrings;
import app.state.FeatureFlags;
import app.text.StringUtil;

import java.util.Calendar;
import java.util.Date;

public abstract class TextUtils2 {
    /**
     * The result is null for null input, blank input, or any text other than true/false in any
     * case. Only the blank check trims, so " TRUE" with a leading space returns null.
     */
    public static Boolean parseBoolean(String str) {
        if (str == null || "".equals(str.trim())) {
            return null;
        }
        if ("true".equalsIgnoreCase(str.toLowerCase())) {
            return true;
        }
        if ("false".equalsIgnoreCase(str.toLowerCase())) {
            return false;
        }
        return null;
    }

    /**
     * Only an Integer equal to 1 gives true. Any other type fails the cast and yields false, so a
     * Long 1 or the string "1" give false.
     */
    public static boolean toFlag(Object value) {
        if (value == null) {
            return false;
        }
        try {
            Integer num = (Integer) value;
            return num.intValue() == 1;
        } catch (Exception exc) {
            return false;
        }
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Builds "day. month year" with the month name taken from the key "month" plus Calendar's
     * zero-based month. A March date looks up "month2" and falls back to "2" when no string
     * exists.
     */
    public static String formatDateLocalized(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        LocalStrings localStrings = LocalStrings.getInstance();
        String monthKey = "month" + String.valueOf(calendar.get(Calendar.MONTH));
        String monthDefault = String.valueOf(calendar.get(Calendar.MONTH));
        String monthName = localStrings.get(monthKey, monthDefault).toLowerCase();

        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String year = String.valueOf(calendar.get(Calendar.YEAR));

        return day + ". " + monthName + " " + year;
    }

    public static String formatDateShort(Date date) {
        return new DateParser("dd.MM.yyyy").format(date);
    }

    /**
     * Parses value.toString(), so a Double, an Integer or a numeric String all work. Unparsable
     * text prints a stack trace and returns 0.
     */
    public static double toDouble(Object value) {
        if (value == null) {
            return 0.0d;
        }
        try {
            return Double.valueOf(value.toString()).doubleValue();
        } catch (Exception exc) {
            exc.printStackTrace();
            return 0.0d;
        }
    }

    /**
     * Requires a Double; any other non-null type throws ClassCastException. The fraction is
     * truncated toward zero, so -2.7 becomes -2.
     */
    public static int toIntValue(Object value) {
        if (value == null) {
            return 0;
        }
        Double d = (Double) value;
        return (int) d.doubleValue();
    }

    public static String formatNumber(double num) {
        // Rounded to whole hundredths first, so 1.999 carries into "2,00".
        long hundredths = Math.round(num * 100.0d);
        // Division and remainder both truncate toward zero: -1234.5 gives -123450 hundredths,
        // integer part -1234 and remainder -50. Both parts are made non-negative and the sign is
        // added back from num.
        int integerPart = (int) (hundredths / 100);
        int decimals = (int) Math.abs(hundredths % 100);
        boolean isNegative = num < 0;

        String intStr = "" + Math.abs(integerPart);
        String withSeparators = "";
        int count = 0;
        // Walks the digits from the right and adds a dot before every fourth one, building the
        // text backwards. For 1234567 this builds "765.432.1", which the next loop reverses to
        // "1.234.567".
        for (int i = intStr.length() - 1; i >= 0; i--) {
            if (count % 3 == 0 && count != 0) {
                withSeparators += ".";
            }
            withSeparators += intStr.charAt(i);
            count++;
        }

        String reversed = "";
        for (int i = withSeparators.length() - 1; i >= 0; i--) {
            reversed += withSeparators.charAt(i);
        }

        // Single-digit hundredths are padded, so 1234.05 ends in ",05" and 1234.5 gives
        // "1.234,50".
        String decimalPart = decimals < 10 ? "0" + decimals : decimals + "";
        return (isNegative ? "-" : "") + reversed + "," + decimalPart;
    }

    /**
     * Input must use a dot decimal as Double.valueOf expects, so "1234.5" gives "1.234,50". Text
     * that does not parse is returned trimmed rather than emptied.
     */
    public static String formatNumberString(String numberStr) {
        if (numberStr == null) {
            return "";
        }
        String trimmed = numberStr.trim();
        if ("".equals(trimmed)) {
            return "";
        }
        try {
            double value = Double.valueOf(trimmed).doubleValue();
            return formatNumber(value);
        } catch (Exception exc) {
            exc.printStackTrace();
            return trimmed;
        }
    }

    /**
     * A space goes before every fourth character: "1234567890" gives "1234 5678 90". Null input
     * throws NullPointerException at input.length().
     */
    public static String groupByFour(String input) {
        String result = "";
        for (int i = 0; i < input.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                result += " ";
            }
            result += input.charAt(i);
        }
        return result;
    }

    /**
     * Reads comma-decimal text. Dots are dropped as thousands separators and commas become the
     * decimal point, so "1.234,56" parses as 1234.56. Several commas, as in "1,2,3", fail to parse
     * and return 0.
     */
    public static double parseLocalDouble(String input) {
        if (input == null) {
            return 0.0d;
        }
        String trimmed = input.trim();
        if ("".equals(trimmed)) {
            return 0.0d;
        }
        String normalized = "";
        for (int i = 0; i < trimmed.length(); i++) {
            char ch = trimmed.charAt(i);
            if (ch == ',') {
                normalized += ".";
            } else if (ch != '.') {
                normalized += ch;
            }
        }
        // Reached when the input held only dots.
        if (normalized.isEmpty()) {
            return 0.0d;
        }
        try {
            return Double.valueOf(normalized).doubleValue();
        } catch (Exception exc) {
            exc.printStackTrace();
            return 0.0d;
        }
    }

    /**
     * Parses value.toString() as a whole number, so a Double such as 2.0 fails on "2.0" and
     * returns 0.
     */
    public static int toInteger(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.valueOf(value.toString()).intValue();
        } catch (Exception exc) {
            exc.printStackTrace();
            return 0;
        }
    }

    public static boolean isIphone() {
        if (FeatureFlags.getInstance().getFirstFlag() != null) {
            return FeatureFlags.getInstance().getFirstFlag();
        }
        // Stores false before probing, so a probe that throws is not repeated. The flag becomes
        // true only when the name or model contains "iphone".
        FeatureFlags.getInstance().setFirstFlag(false);
        try {
            String deviceName = DeviceInfo.getName().toLowerCase();
            String deviceModel = DeviceInfo.getModel().toLowerCase();
            if (deviceName.contains("iphone") || deviceModel.contains("iphone")) {
                FeatureFlags.getInstance().setFirstFlag(true);
                return true;
            }
        } catch (NullPointerException ignored) {
        } catch (Exception exc) {
            Logger.logError(exc);
        }
        return false;
    }

    /**
     * Uses the second FeatureFlags flag in the same way: a stored value is returned as is.
     * Otherwise the flag is set to false, name and model are read, any exception is logged, and
     * false is returned.
     */
    public static boolean isMobileDevice() {
        if (FeatureFlags.getInstance().getSecondFlag() != null) {
            return FeatureFlags.getInstance().getSecondFlag();
        }
        FeatureFlags.getInstance().setSecondFlag(false);
        try {
            DeviceInfo.getName().toLowerCase();
            DeviceInfo.getModel().toLowerCase();
        } catch (Exception exc) {
            Logger.logError(exc);
        }
        return false;
    }

    /**
     * Only the lower-case letters č, ć, đ, š and ž are replaced, with đ becoming two letters "dj".
     * Upper-case forms stay unchanged.
     */
    public static String transliterate(String str) {
        String result = StringUtil.replaceAll(str, "č", "c");
        result = StringUtil.replaceAll(result, "ć", "c");
        result = StringUtil.replaceAll(result, "đ", "dj");
        result = StringUtil.replaceAll(result, "š", "s");
        result = StringUtil.replaceAll(result, "ž", "z");
        return result;
    }

    public static String toStringOrEmpty(Object value) {
        // The literal string "null" also maps to empty, so a value already turned into text from
        // null displays blank.
        if (value == null || "null".equals(value)) {
            return "";
        }
        return String.valueOf(value);
    }
}

package app.util;

/**
 * Formats a stored phone number for the phone field, which shows the prefix beside it.
 */
public final class PhoneFormatter {
    private PhoneFormatter() {
    }

    /**
     * The number without the prefix and without spaces, its digits in groups of three joined by
     * the separator: "+381641234567" with prefix "+3816" and separator " " gives "412 345 67".
     */
    public static String format(String phone, String prefix, String separator) {
        String s = phone.replace(" ", "");
        if (prefix != null && s.startsWith(prefix)) {
            s = s.substring(prefix.length());
        }
        if (separator == null || separator.isEmpty()) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i += 3) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(s, i, Math.min(s.length(), i + 3));
        }
        return sb.toString();
    }
}

package app.text;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the toolkit's string utilities (which can't be had here): literal replacement and splitting. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Every occurrence of pattern (taken literally) replaced; a null source or empty pattern gives the source back. */
    public static String replaceAll(String source, String pattern, String replace) {
        if (source == null || pattern == null || pattern.isEmpty()) {
            return source;
        }
        return source.replace(pattern, replace == null ? "" : replace);
    }

    /** The pieces between separators, in order; empty pieces are left out. */
    public static List<String> split(String source, char separator) {
        List<String> tokens = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= source.length(); i++) {
            if (i == source.length() || source.charAt(i) == separator) {
                if (i > start) {
                    tokens.add(source.substring(start, i));
                }
                start = i + 1;
            }
        }
        return tokens;
    }
}

/*
 * parse reads the whole input into one string and walks it once. It buffers text until a tag
 * starts and keeps a stack of open tag names, which end tags unwind case-insensitively. Rejected
 * elements are jumped over by skipElement, which counts nested tags of the same name. Tags still
 * open at the end are reported and closed, innermost first.
 */
package app.markup;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/* Stand-in for the toolkit's XML parser (which can't be had here): reads XML or loose HTML and reports tags, attributes, text and errors to the methods a subclass overrides. */
public class MarkupParser {
    private static final int ERROR_UNTERMINATED = 1;
    private static final int ERROR_UNEXPECTED_END_TAG = 2;
    private static final int ERROR_UNCLOSED_TAG = 3;

    /**
     * Reads to the end. For each start tag: startTag, then attribute for each attribute (when
     * startTag answered true; false skips the element with all it holds), then its content, then
     * endTag. Text between tags goes to textElement with entities decoded; comments, CDATA-less
     * declarations and processing instructions are skipped. An end tag closes the open tags
     * above its own; one that matches no open tag is reported and ignored.
     */
    public void parse(Reader reader) throws IOException {
        StringBuilder all = new StringBuilder();
        char[] buf = new char[4096];
        for (int n; (n = reader.read(buf)) > 0; ) {
            all.append(buf, 0, n);
        }
        String s = all.toString();
        List<String> open = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char ch = s.charAt(i);
            // A '<' at the very end sees a space after it, so it stays text.
            char after = i + 1 < s.length() ? s.charAt(i + 1) : ' ';
            if (ch != '<' || !(Character.isLetter(after) || after == '/' || after == '!' || after == '?')) {
                // A '<' that starts no tag, as in "a < b", is text.
                text.append(ch);
                i++;
                continue;
            }
            flushText(text);
            if (s.startsWith("<!--", i)) {
                i = skipPast(s, i + 4, "-->");
                continue;
            }
            if (s.startsWith("<![CDATA[", i)) {
                int end = s.indexOf("]]>", i + 9);
                int stop = end < 0 ? s.length() : end;
                if (stop > i + 9) {
                    textElement(s.substring(i + 9, stop));
                }
                i = end < 0 ? stop : end + 3;
                continue;
            }
            if (s.startsWith("<!", i) || s.startsWith("<?", i)) {
                i = skipPast(s, i + 2, ">");
                continue;
            }
            int end = tagEnd(s, i + 1);
            if (end < 0) {
                notifyError(ERROR_UNTERMINATED, "Unterminated tag", null, null, null);
                break;
            }
            String body = s.substring(i + 1, end).trim();
            i = end + 1;
            if (body.startsWith("/")) {
                closeTag(open, body.substring(1).trim());
                continue;
            }
            boolean selfClosing = body.endsWith("/");
            if (selfClosing) {
                body = body.substring(0, body.length() - 1);
            }
            int nameEnd = 0;
            while (nameEnd < body.length() && !Character.isWhitespace(body.charAt(nameEnd))) {
                nameEnd++;
            }
            String name = body.substring(0, nameEnd);
            if (startTag(name)) {
                reportAttributes(name, body.substring(nameEnd));
                if (selfClosing) {
                    endTag(name);
                } else {
                    open.add(name);
                }
            } else if (!selfClosing) {
                i = skipElement(s, i, name);
            }
        }
        flushText(text);
        for (int k = open.size() - 1; k >= 0; k--) {
            notifyError(ERROR_UNCLOSED_TAG, "Tag not closed: " + open.get(k), null, open.get(k), open.get(k));
            endTag(open.get(k));
        }
    }

    /** Called for each start tag; false skips the element and its content. */
    protected boolean startTag(String tag) {
        return true;
    }

    protected void endTag(String tag) {
    }

    protected void attribute(String tag, String attributeName, String value) {
    }

    protected void textElement(String text) {
    }

    /** A problem in the markup: an error number, what went wrong, and the tag concerned if any. */
    protected void notifyError(int errorId, String message, String uri, String localName, String qName) {
    }

    private void flushText(StringBuilder text) {
        if (text.length() > 0) {
            textElement(decode(text.toString()));
            text.setLength(0);
        }
    }

    private void closeTag(List<String> open, String name) {
        int at = open.size() - 1;
        while (at >= 0 && !open.get(at).equalsIgnoreCase(name)) {
            at--;
        }
        if (at < 0) {
            notifyError(ERROR_UNEXPECTED_END_TAG, "Unexpected end tag: " + name, null, name, name);
            return;
        }
        while (open.size() > at) {
            endTag(open.remove(open.size() - 1));
        }
    }

    /** name="value", name='value', name=value or a bare name (its value is then the name). */
    private void reportAttributes(String tag, String rest) {
        int i = 0;
        int n = rest.length();
        while (i < n) {
            while (i < n && Character.isWhitespace(rest.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < n && rest.charAt(i) != '=' && !Character.isWhitespace(rest.charAt(i))) {
                i++;
            }
            if (i == start) {
                break;
            }
            String attr = rest.substring(start, i);
            while (i < n && Character.isWhitespace(rest.charAt(i))) {
                i++;
            }
            String value = attr;
            if (i < n && rest.charAt(i) == '=') {
                i++;
                while (i < n && Character.isWhitespace(rest.charAt(i))) {
                    i++;
                }
                if (i < n && (rest.charAt(i) == '"' || rest.charAt(i) == '\'')) {
                    char quote = rest.charAt(i);
                    int close = rest.indexOf(quote, i + 1);
                    if (close < 0) {
                        close = n;
                    }
                    value = rest.substring(i + 1, close);
                    i = Math.min(n, close + 1);
                } else {
                    int vs = i;
                    while (i < n && !Character.isWhitespace(rest.charAt(i))) {
                        i++;
                    }
                    value = rest.substring(vs, i);
                }
            }
            attribute(tag, attr, decode(value));
        }
    }

    /** The index of the '>' that ends the tag begun before from, quoted values skipped; -1 if none. */
    private static int tagEnd(String s, int from) {
        char quote = 0;
        for (int i = from; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == '>') {
                return i;
            }
        }
        return -1;
    }

    private static int skipPast(String s, int from, String marker) {
        int at = s.indexOf(marker, from);
        return at < 0 ? s.length() : at + marker.length();
    }

    /** The index after the end tag that closes an element named name whose content starts at from. */
    private static int skipElement(String s, int from, String name) {
        int depth = 1;
        int i = from;
        while (i < s.length()) {
            int lt = s.indexOf('<', i);
            if (lt < 0) {
                return s.length();
            }
            int end = tagEnd(s, lt + 1);
            if (end < 0) {
                return s.length();
            }
            String body = s.substring(lt + 1, end).trim();
            i = end + 1;
            if (body.startsWith("/")) {
                if (body.substring(1).trim().equalsIgnoreCase(name) && --depth == 0) {
                    return i;
                }
            } else if (!body.endsWith("/") && body.split("\\s", 2)[0].equalsIgnoreCase(name)) {
                depth++;
            }
        }
        return s.length();
    }

    /** &lt; &gt; &amp; &quot; &apos; &nbsp; and numeric references; anything else is kept as written. */
    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char ch = s.charAt(i);
            int semi = ch == '&' ? s.indexOf(';', i) : -1;
            // An unknown name is kept as written: in "a & b; c" the name " b" makes numeric return
            // null, so only the '&' is copied and scanning goes on.
            if (semi < 0 || semi - i > 10) {
                out.append(ch);
                i++;
                continue;
            }
            String name = s.substring(i + 1, semi);
            String decoded = switch (name) {
                case "lt" -> "<";
                case "gt" -> ">";
                case "amp" -> "&";
                case "quot" -> "\"";
                case "apos" -> "'";
                case "nbsp" -> "\u00a0";
                default -> numeric(name);
            };
            if (decoded == null) {
                out.append(ch);
                i++;
            } else {
                out.append(decoded);
                i = semi + 1;
            }
        }
        return out.toString();
    }

    private static String numeric(String name) {
        if (!name.startsWith("#") || name.length() < 2) {
            return null;
        }
        try {
            boolean hex = name.charAt(1) == 'x' || name.charAt(1) == 'X';
            // "#x41" parses 41 in base 16 and gives "A". A malformed number, or a code that
            // toChars rejects, throws an IllegalArgumentException, and the reference then stays as
            // written.
            int code = Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10);
            return new String(Character.toChars(code));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

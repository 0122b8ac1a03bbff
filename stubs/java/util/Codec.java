package util;

/* Stand-in for the build's string decoder (which can't be had here): no decoder is written, the value comes back unchanged. */
public class Codec {
    public static String decode(String value) {
        return value;
    }
}

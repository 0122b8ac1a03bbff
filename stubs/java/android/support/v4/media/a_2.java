package android.support.v4.media;

/* Stand-in for an obfuscated helper of the Android support library (which can't be had under this name): it hands its argument back. */
public class a_2 {
    public static Object a(Object o) {
        return o;
    }
}

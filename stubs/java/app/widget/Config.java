package app.widget;

/* Stand-in for the toolkit's configuration (which can't be had here): the debug flag. */
public class Config {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }
}

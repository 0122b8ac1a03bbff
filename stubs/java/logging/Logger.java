package logging;

/* Stand-in for the logging of the UI toolkit (a Codename One style toolkit that can't be had here): messages and errors go to the standard error stream. */
public class Logger {
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARNING = 3;
    public static final int ERROR = 4;

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Every level prints while enabled; Codename One's Log instead drops messages below its set
     * level.
     */
    public static void logAtLevel(String message, int level) {
        if (enabled) {
            String name = level <= DEBUG ? "DEBUG" : level == INFO ? "INFO" : level == WARNING ? "WARNING" : "ERROR";
            System.err.println("[" + name + "] " + message);
        }
    }

    public static void log(String message) {
        logAtLevel(message, DEBUG);
    }

    public static void debug(String message) {
        log(message);
    }

    public static void info(String message) {
        logAtLevel(message, INFO);
    }

    public static void warn(String message) {
        logAtLevel(message, WARNING);
    }

    public static void error(Throwable t) {
        if (enabled) {
            System.err.print("[ERROR] ");
            t.printStackTrace();
        }
    }

    public static void log(Throwable t) {
        error(t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    public static void logError(Throwable t) {
        error(t);
    }
}

/*
 * Holds one static Listener for the whole class, and each setListener call replaces it.
 */
package hooks;

public abstract class ListenerHolder {
    public static void setListener(Listener listener) {
        ListenerHolder.listener = listener;
    }

    private static Listener listener;

    public interface Listener {

    }
}

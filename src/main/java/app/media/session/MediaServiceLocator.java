/*
 * Holds a static MediaSessionHandle and an unused registry map; getInstance returns the handle,
 * which stays null because nothing here assigns it.
 */
package app.media.session;

import java.util.HashMap;
import java.util.Map;

public abstract class MediaServiceLocator {

    private static Map registry;
    static {
        registry = new HashMap<>();
    }

    private static MediaSessionHandle instance = null;

    public static MediaSessionHandle getInstance(){
        return instance;
    }
}

/*
 * install only stores the hook, and nothing here reads it back.
 */
package app.platform;

import hooks.PlatformHook;

/* Stand-in for the toolkit's platform registry (which can't be had here): it keeps the installed hook. */
public class Platform {
    private static PlatformHook hook;

    public static void install(PlatformHook h) {
        hook = h;
    }
}

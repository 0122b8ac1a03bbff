/*
 * Holds one shared instance whose getImplementation returns g_2.S6() when that is non-null and
 * otherwise builds a new g_2.
 */
package app.platform;

import com.codename1.impl.android.g_2;

public class ImplementationHolder {
    private static ImplementationHolder instance = new ImplementationHolder();

    protected ImplementationHolder() {}

    /**
     * Gets the singleton instance.
     *
     * @return the shared instance
     */
    public static ImplementationHolder getInstance() {
        return instance;
    }

    public Object getImplementation() {
        Object implementation = null;
        if (g_2.S6() != null) {
           implementation = g_2.S6();
        } else {
            // The new g_2 is not stored, so each call that finds S6() null creates another one.
            implementation = new g_2();
        }
        return implementation;
    }

}

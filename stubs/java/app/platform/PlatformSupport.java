/*
 * implementation is read once, when the class is initialised, from SuppressionStrategy.
 */
package app.platform;

import internal.SuppressionStrategy;

/* Stand-in for the Kotlin runtime's holder of the platform implementations under a second disguised name: the same implementation as internal.SuppressionStrategy. */
public final class PlatformSupport {
    public static final u1.a_2 implementation = SuppressionStrategy.IMPLEMENTATION;

    private PlatformSupport() {
    }
}

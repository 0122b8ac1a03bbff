package internal;

import app.exception.SuppressedErrorMerger;

/* Stand-in for the Kotlin runtime's holder of the platform implementations (which appears here only disguised): on Java 7 and later, suppressed throwables are added directly. */
public final class SuppressionStrategy {
    /**
     * Fixed here; the Kotlin runtime chooses this implementation by the running platform's
     * version.
     */
    public static final u1.a_2 IMPLEMENTATION = new SuppressedErrorMerger();

    private SuppressionStrategy() {
    }
}

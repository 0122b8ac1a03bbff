package app.random;

import java.util.Random;

/* Stand-in for the Kotlin runtime's per-thread random holder (which appears here only disguised): each thread gets its own java.util.Random. */
public final class RandomStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}

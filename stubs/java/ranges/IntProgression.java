/*
 * Kotlin's IntProgression is iterable and has step, equals, hashCode and toString; this one only
 * gives first, last and emptiness.
 */
package ranges;

/* Stand-in for the Kotlin runtime's IntProgression (which appears here only disguised): first, last and step of an arithmetic int sequence; last is the final element actually reached. */
public class IntProgression {
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    public final int getFirst() {
        return first;
    }

    public final int getLast() {
        return last;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    /** The last value of start, start+step, ... that does not pass end. Example: (1, 10, 4) gives 9. */
    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    private static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }
}

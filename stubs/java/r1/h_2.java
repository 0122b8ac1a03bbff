package r1;

import intrinsics.Preconditions;

import java.io.Serializable;

/* Stand-in for the Kotlin runtime's Pair (which appears here only disguised): two values, c() the first and d() the second. */
public final class h_2 implements Serializable {
    private final Object first;
    private final Object second;

    public h_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object c() {
        return first;
    }

    public Object d() {
        return second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof h_2 && Preconditions.areEqual(first, ((h_2) other).first)
                && Preconditions.areEqual(second, ((h_2) other).second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}

/*
 * Immutable two-value holder with value-based equality, where either element may be null.
 */
package core;

import intrinsics.Preconditions;

import java.io.Serializable;

public final class Pair implements Serializable {
    private final Object first;

    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    /**
     * component1 and component2 return the same fields as the getters, for positional access.
     */
    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof Pair))
            return false;
        Pair pair = (Pair) object;
        if (!Preconditions.areEqual(this.first, pair.first))
            return false;
        if (!Preconditions.areEqual(this.second, pair.second))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        Object first = this.first;
        // Combines the hashes as first * 31 + second, with null counting as 0: hashes 3 and 5 give
        // 98, and (null, 5) gives 5.
        int i = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return i + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Formats as (first, second), with a null element printed as null.
        return "(" + this.first + ", " + this.second + ")";
    }
}

/*
 * Yields integers from start, adding step each time, up to and including end. nextAvailable
 * records whether end itself is still to be returned.
 */
package ranges;

import java.util.NoSuchElementException;

import collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean nextAvailable;
    private int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        // A positive step needs start <= end, and a zero or negative step needs start >= end;
        // otherwise the iterator starts exhausted.
        boolean valid = true;
        if (step > 0) {
            if (start > end) {
                valid = false;
            }
        } else if (start < end) {
            valid = false;
        }
        this.nextAvailable = valid;
        this.next = valid ? start : end;
    }

    @Override
    public int nextInt() {
        int next = this.next;
        // When next reaches end, it is returned once and nextAvailable is cleared, so the
        // following call throws. For start 1, end 5 and step 2, the values are 1, 3, 5.
        if (next == this.end) {
            if (this.nextAvailable) {
                this.nextAvailable = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next += this.step;
        }
        return next;
    }

    @Override
    public boolean hasNext() {
        return this.nextAvailable;
    }
}

package collections;

import java.util.Iterator;

/* Stand-in for the Kotlin runtime's IntIterator (which appears here only disguised): a read-only iterator over ints without boxing. */
public abstract class IntIterator implements Iterator<Integer> {
    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

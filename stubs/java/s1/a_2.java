package s1;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/* Stand-in for the Kotlin runtime's ArrayAsCollection (which appears here only disguised): a read-only collection view of an array. */
final class a_2 extends AbstractCollection {
    private final Object[] values;
    private final boolean isVarargs;

    a_2(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Iterator iterator() {
        return Arrays.asList(values).iterator();
    }

    /** A varargs array that is already an Object[] is handed out as is. */
    @Override
    public Object[] toArray() {
        return i_2.a(values, isVarargs);
    }
}

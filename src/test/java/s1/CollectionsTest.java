package s1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

import ranges.IntRange;
import ranges.IntRangeIterator;

public class CollectionsTest {

    @Test
    public void collectionsZipDeduplicateAndShrink() {
        List pairs = h_2.o(Arrays.asList(1, 2, 3), Arrays.asList("a", "b"));
        assertEquals(Arrays.asList(new r1.h_2(1, "a"), new r1.h_2(2, "b")), pairs);

        assertEquals(Arrays.asList(3, 1, 2), new ArrayList<>(h_2.n(Arrays.asList(3, 1, 3, 2))));

        Iterable<String> one = () -> Arrays.asList("x").iterator();
        List list = h_2.k(one);
        assertEquals(Arrays.asList("x"), list);
        try {
            list.add("y");
            throw new AssertionError("a one-element list is immutable");
        } catch (UnsupportedOperationException expected) {
        }
        assertTrue(h_2.e().isEmpty());
    }

    @Test
    public void rangesContainIterateAndCompare() {
        IntRange r = new IntRange(2, 5);
        assertTrue(r.contains(5));
        assertFalse(r.contains(6));
        assertEquals("2..5", r.toString());
        assertEquals(67, r.hashCode());
        assertEquals(new IntRange(3, 1), new IntRange(9, 0));

        IntRangeIterator it = new IntRangeIterator(r.getFirst(), r.getLast(), 1);
        List<Integer> values = new ArrayList<>();
        it.forEachRemaining(values::add);
        assertEquals(Arrays.asList(2, 3, 4, 5), values);
        try {
            it.nextInt();
            throw new AssertionError("past the end");
        } catch (NoSuchElementException expected) {
        }
        assertFalse(new IntRangeIterator(5, 2, 1).hasNext());
    }
}

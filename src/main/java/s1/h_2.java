package s1;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Common collection utility functions.
 */
public abstract class h_2 extends r_2 {

    /**
     * Immutable one-element list.
     */
    public static List b(Object obj) {
        return i_2.b(obj);
    }

    /**
     * Get a list from an array of objects.
     * @param vals Array of objects
     * @return list
     */
    public static List e(Object... vals) {
        // With no arguments this returns the shared empty list from j_2.d(); otherwise it returns
        // an array-backed list.
        return j_2.e(vals);
    }

    /**
     * Lists of size 0 or 1 become immutable forms. Larger lists are returned as the same instance.
     */
    public static List f(List list) {
        return j_2.f(list);
    }

    /**
     * Always throws ArithmeticException.
     */
    public static void g() {
        j_2.g();
    }

    public static int h(Iterable iterable, int i) {
        return k_2.h(iterable, i);
    }

    public static boolean i(Collection collection, Iterable iterable) {
        return o_2.i(collection, iterable);
    }

    public static List k(Iterable iterable) {
        return r_2.k(iterable);
    }

    public static Set n(Iterable iterable) {
        return r_2.n(iterable);
    }

    /**
     * Zip two iterables.
     * @param iterable First iterable.
     * @param iterable1 Second iterable.
     * @return list of pairs.
     */
    public static List o(Iterable iterable, Iterable iterable1) {
        // The result is as long as the shorter input; surplus items of the longer one are dropped.
        return r_2.o(iterable, iterable1);
    }
}

package s1;

import intrinsics.Preconditions;

import java.util.Collection;

/* Stand-in for the Kotlin runtime's iterable functions (which appear here only disguised). */
abstract class k_2 extends j_2 {
    /** The size of a collection, or the given default for any other iterable. */
    public static int h(Iterable iterable, int i) {
        Preconditions.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).size() : i;
    }
}

package s1;

import intrinsics.Preconditions;

import java.util.Collection;

/* Stand-in for the Kotlin runtime's mutable-collection functions (which appear here only disguised). */
abstract class o_2 extends k_2 {
    /** Adds every element; true when the collection changed. */
    public static boolean i(Collection collection, Iterable iterable) {
        Preconditions.checkNotNullParameter(collection, "<this>");
        Preconditions.checkNotNullParameter(iterable, "elements");
        if (iterable instanceof Collection) {
            return collection.addAll((Collection) iterable);
        }
        boolean changed = false;
        for (Object o : iterable) {
            if (collection.add(o)) {
                changed = true;
            }
        }
        return changed;
    }
}

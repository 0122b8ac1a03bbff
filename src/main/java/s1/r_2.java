/*
 * Iterable helpers that copy elements into lists and sets. Sizes 0 and 1 get shared or one-element
 * results, and larger sizes get fresh collections. j does the element copying behind l and n, and
 * x_2.a sizes the set buffer.
 */
package s1;

import intrinsics.Preconditions;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility functions for iterable items.
 */
abstract class r_2 extends q_2 {
    public static final Collection j(Iterable iterable, Collection collection) {
        Preconditions.checkNotNullParameter(iterable, "<this>");
        Preconditions.checkNotNullParameter(collection, "destination");
        // Appends in iteration order to the given destination, which is itself returned rather
        // than a copy.
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            collection.add(it.next());
        }
        return collection;
    }

    public static List k(Iterable iterable) {
        Preconditions.checkNotNullParameter(iterable, "<this>");
        // A collection's size picks d(), a singleton list or an ArrayList copy; any other iterable
        // is first copied by l, then h_2.f narrows a result of size 0 or 1 the same way.
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size == 0) {
                return j_2.d();
            }
            if (size == 1) {
                return h_2.b(iterable instanceof List ? ((List) iterable).get(0) : iterable.iterator().next());
            }
            return m(collection);
        }
        return h_2.f(l(iterable));
    }

    public static final List l(Iterable iterable) {
        Preconditions.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            return m((Collection) iterable);
        }
        return (List) j(iterable, new ArrayList());
    }

    public static final List m(Collection collection) {
        Preconditions.checkNotNullParameter(collection, "<this>");
        return new ArrayList(collection);
    }

    public static Set n(Iterable iterable) {
        Preconditions.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size == 0) {
                return e0_2.b();
            }
            // Duplicates collapse and first-seen order is kept; the set is sized by x_2.a, so 10
            // elements give capacity 14 (10 / 0.75 + 1).
            return (size != 1 ? (Set) j(iterable, new LinkedHashSet(x_2.a(collection.size()))) : d0_2.a(iterable instanceof List ? ((List) iterable).get(0) : iterable.iterator().next()));
        }
        return e0_2.c((Set) j(iterable, new LinkedHashSet()));
    }

    public static List o(Iterable iterable, Iterable iterable2) {
        Preconditions.checkNotNullParameter(iterable, "<this>");
        Preconditions.checkNotNullParameter(iterable2, "other");
        Iterator it = iterable.iterator();
        Iterator it2 = iterable2.iterator();
        // Stops at the shorter input: [1, 2, 3] with [x, y] gives two entries, r1.l_2.a(1, x) and
        // r1.l_2.a(2, y).
        ArrayList arrayList = new ArrayList(Math.min(h_2.h(iterable, 10), h_2.h(iterable2, 10)));
        while (it.hasNext() && it2.hasNext()) {
            arrayList.add(r1.l_2.a(it.next(), it2.next()));
        }
        return arrayList;
    }
}

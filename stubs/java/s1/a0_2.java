package s1;

import intrinsics.Preconditions;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/* Stand-in for the Kotlin runtime's map functions (which appear here only disguised): empty map and to-map copies. */
abstract class a0_2 extends z_2 {
    /**
     * Java's shared empty map, where Kotlin's emptyMap gives its own EmptyMap object; both are
     * read-only and equal any empty map.
     */
    public static Map d() {
        return Collections.emptyMap();
    }

    /** A map of the pairs (r1.h_2) in order, a later pair replacing an earlier one with the same key. */
    public static Map g(Iterable iterable) {
        Preconditions.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            int size = ((Collection) iterable).size();
            if (size == 0) {
                return d();
            }
            if (size == 1) {
                return z_2.b((r1.h_2) iterable.iterator().next());
            }
            return putAll(new LinkedHashMap(z_2.a(size)), iterable);
        }
        return optimize(putAll(new LinkedHashMap(), iterable));
    }

    /** A read-only copy: the empty map, a singleton, or a new map. */
    public static Map i(Map map) {
        Preconditions.checkNotNullParameter(map, "<this>");
        return map.isEmpty() ? d() : map.size() == 1 ? z_2.c(map) : new LinkedHashMap(map);
    }

    private static Map putAll(Map map, Iterable pairs) {
        for (Object o : pairs) {
            r1.h_2 pair = (r1.h_2) o;
            map.put(pair.c(), pair.d());
        }
        return map;
    }

    private static Map optimize(Map map) {
        return map.isEmpty() ? d() : map.size() == 1 ? z_2.c(map) : map;
    }
}

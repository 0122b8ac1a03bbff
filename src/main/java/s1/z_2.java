/*
 * Capacity helper and builders of single-entry maps.
 */
package s1;

import intrinsics.Preconditions;
import java.util.Collections;
import java.util.Map;

abstract class z_2 extends y_2 {

    public static int a(int i) {
        if (i >= 0) {
            // Negative i comes back unchanged and 0 to 2 give i + 1. Values below 2^30 give i /
            // 0.75 + 1 truncated, so 6 gives 9, and anything larger gives Integer.MAX_VALUE.
            return i < 3 ? i + 1 : i < 1073741824 ? (int) ((i / 0.75f) + 1.0f) : Integer.MAX_VALUE;
        }
        return i;
    }

    public static final Map b(r1.h_2 pair) {
        Preconditions.checkNotNullParameter(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.c(), pair.d());
        Preconditions.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    public static final Map c(Map map) {
        Preconditions.checkNotNullParameter(map, "<this>");
        // Uses the first entry the iterator yields; an empty map makes next() throw
        // NoSuchElementException.
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        Preconditions.checkNotNullExpressionValue(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }
}

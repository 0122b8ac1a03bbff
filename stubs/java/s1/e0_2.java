package s1;

import intrinsics.Preconditions;

import java.util.Collections;
import java.util.Set;

/* Stand-in for the Kotlin runtime's set functions (which appear here only disguised). */
abstract class e0_2 extends d0_2 {
    /**
     * Java's empty set, where Kotlin's emptySet gives its EmptySet object.
     */
    public static Set b() {
        return Collections.emptySet();
    }

    /** Sets of 0 or 1 elements become the read-only forms; larger sets come back as they are. */
    public static Set c(Set set) {
        Preconditions.checkNotNullParameter(set, "<this>");
        int size = set.size();
        return size == 0 ? b() : size == 1 ? d0_2.a(set.iterator().next()) : set;
    }
}

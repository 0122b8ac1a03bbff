package s1;

import java.util.Collections;
import java.util.List;

/* Stand-in for the Kotlin runtime's EmptyList (which appears here only disguised): the shared read-only empty list. */
final class t_2 {
    /**
     * Java's empty list, not Kotlin's own EmptyList object.
     */
    static final List d = Collections.emptyList();

    private t_2() {
    }
}

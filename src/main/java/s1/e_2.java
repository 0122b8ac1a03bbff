/*
 * Rejects a null array, then returns the Arrays.asList view from g_2.a, which is fixed-size and
 * backed by the array; j_2.e calls it for non-empty input.
 */
package s1;

import intrinsics.Preconditions;
import java.util.List;

/**
 * List-specific functions for manipulation.
 */
abstract class e_2 extends d_2 {
    public static final List a(Object[] $this$asList) {
        Preconditions.checkNotNullParameter($this$asList, "<this>");
        List asList = g_2.a($this$asList);
        Preconditions.checkNotNullExpressionValue(asList, "asList(this)");
        return asList;
    }
}

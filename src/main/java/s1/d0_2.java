/*
 * Wraps Collections.singleton, returning an immutable one-element set holding obj, which may be
 * null.
 */
package s1;

import intrinsics.Preconditions;
import java.util.Collections;
import java.util.Set;

/**
 * Set manipulation utility functions.
 */
abstract class d0_2 {
    public static final Set a(Object obj) {
        Set singleton = Collections.singleton(obj);
        Preconditions.checkNotNullExpressionValue(singleton, "singleton(element)");
        return singleton;
    }
}

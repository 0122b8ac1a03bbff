/*
 * Builds a synchronized lazy value; mask 2 discards the lock argument, so the value locks on
 * itself.
 */
package core;

import functions.Initializer;
import intrinsics.Preconditions;

abstract class LazyFactory {
    public static Lazy lazy(Initializer value) {
        Preconditions.checkNotNullParameter(value, "initializer");
        return new SynchronizedLazyImpl(value, null, 2, null);
    }
}

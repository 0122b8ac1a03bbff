/*
 * Wraps a non-null exception into the form that Result.isFailure recognizes.
 */
package core;

import intrinsics.Preconditions;

public abstract class ResultUtils {
    public static final Object failure(Throwable exception) {
        Preconditions.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }
}

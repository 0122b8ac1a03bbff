/*
 * Implements a(cause, exception) by rejecting null arguments and then recording exception on cause
 * through Throwable.addSuppressed.
 */
package app.exception;

import intrinsics.Preconditions;

public class SuppressedErrorMerger extends u1.a_2 {

    @Override
    public void a(Throwable cause, Throwable exception) {
        Preconditions.checkNotNullParameter(cause, "cause");
        Preconditions.checkNotNullParameter(exception, "exception");
        cause.addSuppressed(exception);
    }

}

/*
 * Attaches one throwable to another as suppressed, rejecting null arguments and skipping the call
 * when both arguments are the same object.
 */
package core;

import internal.SuppressionStrategy;
import intrinsics.Preconditions;

abstract class ExceptionUtils {
    public static void addSuppressed(Throwable receiver, Throwable exception) {
        Preconditions.checkNotNullParameter(receiver, "<this>");
        Preconditions.checkNotNullParameter(exception, "exception");
        if (receiver != exception) {
            SuppressionStrategy.IMPLEMENTATION.addSuppressed(receiver, exception);
        }
    }
}

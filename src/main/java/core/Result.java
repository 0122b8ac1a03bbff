/*
 * Represents an outcome without wrapping success: a success is the value itself and a failure is a
 * Failure instance holding the exception, so isFailure and isSuccess only test the type.
 */
package core;

import intrinsics.DefaultConstructorMarker;
import intrinsics.Preconditions;

import java.io.Serializable;

public abstract class Result implements Serializable {
    public static final Companion Companion = new Companion(null);

    /**
     * Returns its argument unchanged; a Failure passed here still reads as a failure.
     */
    public static Object wrap(Object o) {
        return o;
    }

    public static final boolean isFailure(Object o) {
        return o instanceof Failure;
    }

    public static final boolean isSuccess(Object o) {
        return !(o instanceof Failure);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Preconditions.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }
  
        @Override
        public boolean equals(Object obj) { return obj instanceof Failure && Preconditions.areEqual(exception, ((Failure) obj).exception); }
  
        @Override
        public int hashCode() { return exception.hashCode(); }
  
        @Override
        public String toString() { return "Failure(" + exception + ")"; }
    }
}

package intrinsics;

import java.util.Arrays;

/* Stand-in for the Kotlin runtime's intrinsics (which appear here only under disguised names): the null checks and equality the compiled code calls, throwing as the runtime does. */
public final class Preconditions {
    private Preconditions() {
    }

    /** A non-null parameter that came in null: NullPointerException naming the calling method and the parameter. */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            StackTraceElement caller = callerFrame();
            String method = caller == null ? "?" : caller.getClassName() + "." + caller.getMethodName();
            throw sanitize(new NullPointerException(
                    "Parameter specified as non-null is null: method " + method + ", parameter " + paramName));
        }
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    /** A platform call's result that must not be null. */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw sanitize(new NullPointerException(expression + " must not be null"));
        }
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw sanitize(new NullPointerException());
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw sanitize(new NullPointerException(message));
        }
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    private static StackTraceElement callerFrame() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (!frame.getClassName().equals(Preconditions.class.getName())) {
                return frame;
            }
        }
        return null;
    }

    /** Drops this class's frames, so the trace starts at the caller. */
    private static <T extends Throwable> T sanitize(T throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().equals(Preconditions.class.getName())) {
                last = i;
            }
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }
}

/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, and does nothing when that method cannot be found. The nested holder looks the
 * methods up once, and addSuppressed invokes the cached one. Any failure inside, from the
 * parameter checks or the reflective call, is rethrown unchanged through sneakyThrow.
 * defaultRandom returns a new platform-backed random source on each call.
 */
package app.error.suppression;

import intrinsics.Preconditions;

import collections.ArrayUtils;

import app.random.PlatformRandom;
import app.random.RandomSource;

import java.lang.reflect.Method;

public class ThrowableSuppressor {

    /**
     * Lazy holder: the JVM runs its static initializer on first access to a field, so the lookup
     * happens once and is thread-safe.
     */
    private static final class SuppressedMethods {
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;
        public static final SuppressedMethods INSTANCE = new SuppressedMethods();
        static {
            Method addSuppressed;
            Method[] throwableMethods = Throwable.class.getMethods();
            Preconditions.checkExpressionNotNull(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    addSuppressed = null;
                    break;
                }
                Method it = throwableMethods[i];
                if (Preconditions.areEqual(it.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = it.getParameterTypes();
                    Preconditions.checkExpressionNotNull(parameterTypes, "it.parameterTypes");
                    if (Preconditions.areEqual(ArrayUtils.singleOrNull(parameterTypes), Throwable.class)) {
                        addSuppressed = it;
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            for (Method it : throwableMethods) {
                if (Preconditions.areEqual(it.getName(), "getSuppressed")) {
                    getSuppressed = it;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Preconditions.checkParameterNotNull(cause, "cause");
            Preconditions.checkParameterNotNull(exception, "exception");
            Method method = SuppressedMethods.addSuppressedMethod;
            if (method != null) {
                // When the method was not found, the call silently does nothing.
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // that wrapper, not the inner exception, is what gets rethrown.
            throw sneakyThrow(thrown);
        }
    }

    public RandomSource defaultRandom() {
        return new PlatformRandom();
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

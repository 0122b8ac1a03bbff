/*
 * Computes a value on first read and caches it, using double-checked locking over a volatile field
 * that holds a sentinel until the initializer has run.
 */
package core;

import functions.Initializer;
import intrinsics.DefaultConstructorMarker;
import intrinsics.Preconditions;

import java.io.Serializable;

final class SynchronizedLazyImpl implements Lazy, Serializable {
    private Initializer initializer;

    private volatile Object value;

    private final Object lock;

    public SynchronizedLazyImpl(Initializer initializer, Object lock) {
        Preconditions.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // A null lock makes the instance lock on itself.
        this.lock = (lock == null) ? this : lock;
    }

    public boolean isInitialized() {
        return (this.value != UninitializedValue.INSTANCE);
    }

    @Override
    public Object getValue() {
        Object result = this.value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        // Fast path without locking once the value is set; the second check under the lock keeps
        // two threads from both computing.
        if (result != uninitializedValue)
            return result;
        synchronized (this.lock) {
            result = this.value;
            if (result == uninitializedValue) {
                Initializer initializer = this.initializer;
                Preconditions.checkNotNull(initializer);
                result = initializer.compute();
                this.value = result;
                // Dropping the initializer after success frees what it references; if compute
                // throws, the value stays unset and the initializer is kept, so a later read tries
                // again.
                this.initializer = null;
            }
            return result;
        }
    }

    @Override
    public String toString() {
        // Does not force computation while the value is still unset.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public SynchronizedLazyImpl(Initializer initializer, Object object, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 0x2 of the mask discards the lock argument, so a call with mask 2 always locks on
        // this instance.
        this(initializer, (i & 0x2) != 0 ? null : object);
    }
}

/*
 * Shared singleton context with no elements: every lookup returns null, fold hands back the
 * initial value without calling the operation, and removing any key returns the same instance.
 */
package app.context;

import java.io.Serializable;

import app.context.e_2;
import z1.p_2;

/**
 * An empty coroutine context.
 */
public final class EmptyContext implements e_2, Serializable {

    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public <E extends e_2.b_2> E get(e_2.c_2 key) {
        return null;
    }

    @Override
    public <R> R fold(R initial, p_2 operation) {
        return initial;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public int hashCode() {
        // A fixed hash matches the single shared instance, which is only ever compared by
        // identity.
        return 0;
    }

    @Override
    public e_2 minusKey(e_2.c_2 key) {
        return this;
    }

}

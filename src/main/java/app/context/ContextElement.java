/*
 * Holds a single key and answers getKey from it; fold, get, minusKey and plus are passed to the
 * static helpers of e_2.b_2.a_2 with this element as the first argument, and the results of fold
 * and get are cast unchecked to the caller's type.
 */
package app.context;

import app.context.e_2;
import z1.p_2;

/**
 * Base class for context elements that are identified by a key.
 */
public abstract class ContextElement implements e_2.b_2 {

    private final e_2.c_2 key;

    public ContextElement(e_2.c_2 key) {
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, p_2 operation) {
        return (R) e_2.b_2.a_2.a(this, initial, operation);
    }

    @Override
    public <E extends e_2.b_2> E get(e_2.c_2 key) {
        return (E) e_2.b_2.a_2.b(this, key);
    }

    @Override
    public e_2.c_2 getKey() {
        return key;
    }

    @Override
    public e_2 minusKey(e_2.c_2 key) {
        return e_2.b_2.a_2.c(this, key);
    }

    public e_2 plus(e_2 context) {
        return e_2.b_2.a_2.d(this, context);
    }
}

package app.context;

import app.context.e_2;
import z1.l_2;

/**
 * Key for the elements of a context.
 * @param baseKey a key for a base context type or to group keys into hierarchies
 * @param safeCast a safe cast of element to element type
 */
public abstract class ContextKey implements e_2.c_2 {
    private final l_2 safeCast;
    private final e_2.c_2 rootKey;

    public ContextKey(e_2.c_2 baseKey, l_2 safeCast) {
        this.safeCast = safeCast;
        // Flattens chains: a ContextKey base hands over its own root. So rootKey is never a
        // ContextKey, and every key in a chain matches the same root.
        this.rootKey = (baseKey instanceof ContextKey) ? ((ContextKey) baseKey).rootKey : baseKey;
    }

    /**
     * Returns `true` if [key] is this key or its root base key.
     */
    public final boolean matches(e_2.c_2 key) {
        return key == this || rootKey == key;
    }

    /**
     * Casts the given [element] with the safe cast of this key.
     */
    public final e_2.b_2 castElement(e_2.b_2 element) {
        return (e_2.b_2) safeCast.c(element);
    }
}

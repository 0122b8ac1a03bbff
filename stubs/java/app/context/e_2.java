package app.context;

import intrinsics.Preconditions;
import z1.p_2;

import java.io.Serializable;

/* Stand-in for the Kotlin runtime's coroutine context (which appears here only disguised): a set of elements by key; b_2 is an element, c_2 a key. */
public interface e_2 {
    <E extends b_2> E get(c_2 key);

    <R> R fold(R initial, p_2 operation);

    e_2 minusKey(c_2 key);

    /** An element of a context; it is a context holding only itself. */
    interface b_2 extends e_2 {
        c_2 getKey();

        /** What every element does unless it does otherwise. */
        final class a_2 {
            private a_2() {
            }

            /** fold: the operation applied once, to the initial value and the element. */
            public static Object a(b_2 element, Object initial, p_2 operation) {
                Preconditions.checkNotNullParameter(operation, "operation");
                return operation.c(initial, element);
            }

            /** get: the element when its key is the one asked for, else null. */
            public static b_2 b(b_2 element, c_2 key) {
                Preconditions.checkNotNullParameter(key, "key");
                return Preconditions.areEqual(element.getKey(), key) ? element : null;
            }

            /** minusKey: the empty context when the element has that key, else the element. */
            public static e_2 c(b_2 element, c_2 key) {
                Preconditions.checkNotNullParameter(key, "key");
                return Preconditions.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
            }

            /** plus: the element with the other context's elements added, an element of the other replacing one of the same key. */
            public static e_2 d(b_2 element, e_2 context) {
                Preconditions.checkNotNullParameter(context, "context");
                if (context == EmptyContext.INSTANCE) {
                    return element;
                }
                // Unlike Kotlin's plus, which moves any ContinuationInterceptor element to the end
                // of the result, this one keeps the elements in the order the fold adds them.
                return context.fold((e_2) element, (acc, next) -> {
                    b_2 added = (b_2) next;
                    e_2 removed = ((e_2) acc).minusKey(added.getKey());
                    return removed == EmptyContext.INSTANCE ? added : new Combined(removed, added);
                });
            }

            /** A context of more than one element: the ones before and the last one added. */
            private static final class Combined implements e_2, Serializable {
                /**
                 * Unlike Kotlin's CombinedContext, this gives no equals, hashCode or toString, so
                 * two contexts holding the same elements compare only by identity.
                 */
                private final e_2 left;
                private final b_2 element;

                Combined(e_2 left, b_2 element) {
                    this.left = left;
                    this.element = element;
                }

                @Override
                public <E extends b_2> E get(c_2 key) {
                    E found = element.get(key);
                    return found != null ? found : left.get(key);
                }

                @Override
                public <R> R fold(R initial, p_2 operation) {
                    return (R) operation.c(left.fold(initial, operation), element);
                }

                @Override
                public e_2 minusKey(c_2 key) {
                    if (element.get(key) != null) {
                        return left;
                    }
                    e_2 newLeft = left.minusKey(key);
                    return newLeft == left ? this : newLeft == EmptyContext.INSTANCE ? element : new Combined(newLeft, element);
                }
            }
        }
    }

    /** The key of an element. */
    interface c_2 {
    }
}

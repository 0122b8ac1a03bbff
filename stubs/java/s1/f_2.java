package s1;

import collections.ArrayUtils;
import intrinsics.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/* Stand-in for the Kotlin runtime's array functions (which appear here only disguised): the members b_2 hands on. */
abstract class f_2 extends e_2 {
    /** The non-null elements, in order, in a new list. */
    public static List c(Object[] objArr) {
        Preconditions.checkNotNullParameter(objArr, "<this>");
        List result = new ArrayList();
        for (Object o : objArr) {
            if (o != null) {
                result.add(o);
            }
        }
        return result;
    }

    /** The only element; throws when the array is empty or holds more than one. */
    public static char f(char[] cArr) {
        Preconditions.checkNotNullParameter(cArr, "<this>");
        if (cArr.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (cArr.length > 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        }
        return cArr[0];
    }

    public static Object g(Object[] objArr) {
        Preconditions.checkNotNullParameter(objArr, "<this>");
        return ArrayUtils.singleOrNull(objArr);
    }

    /** A read-only copy: the shared empty list, a singleton, or a new list. */
    public static List h(Object[] objArr) {
        Preconditions.checkNotNullParameter(objArr, "<this>");
        if (objArr.length == 0) {
            return j_2.d();
        }
        if (objArr.length == 1) {
            return i_2.b(objArr[0]);
        }
        return new ArrayList(new a_2(objArr, false));
    }
}

/*
 * Builds lists from arrays and lists, using the shared t_2.d for size-zero results and singleton
 * lists for size-one results.
 */
package s1;

import intrinsics.Preconditions;
import java.util.Collection;
import java.util.List;

abstract class j_2 extends i_2 {

    public static final Collection c(Object[] objArr) {
        Preconditions.checkNotNullParameter(objArr, "<this>");
        return new a_2(objArr, false);
    }

    public static final List d() {
        return t_2.d;
    }

    public static List e(Object... objArr) {
        Preconditions.checkNotNullParameter(objArr, "elements");
        return objArr.length > 0 ? e_2.a(objArr) : d();
    }

    public static List f(List list) {
        Preconditions.checkNotNullParameter(list, "<this>");
        int size = list.size();
        // Size 0 gives d(), size 1 gives a one-element list of that element, and larger lists come
        // back as the same object, not a copy.
        return size != 0 ? size != 1 ? list : h_2.b(list.get(0)) : d();
    }

    public static void g() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}

/*
 * Array-copy and singleton-list helpers, used by j_2 and through h_2.b.
 */
package s1;

import intrinsics.Preconditions;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class i_2 {

    public static final Object[] a(Object[] objArr, boolean z) {
        Preconditions.checkNotNullParameter(objArr, "<this>");
        // The array itself comes back only when z is true and its class is exactly Object[]; a
        // String[] is always copied into a new Object[] of the same length.
        if (!z || !Preconditions.areEqual(objArr.getClass(), Object[].class)) {
            objArr = Arrays.copyOf(objArr, objArr.length, Object[].class);
            Preconditions.checkNotNullExpressionValue(objArr, "copyOf(this, this.size, Array<Any?>::class.java)");
        }
        return objArr;
    }

    public static List b(Object obj) {
        List singletonList = Collections.singletonList(obj);
        Preconditions.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }
}

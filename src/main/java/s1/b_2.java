/*
 * Public facade whose four statics forward unchanged to the same-named methods of f_2.
 */
package s1;

import java.util.List;

/**
 * Collections utility functions.
 */
public abstract class b_2 extends f_2 {

    public static List c(Object[] objArr) {
        return f_2.c(objArr);
    }

    public static char f(char[] cArr) {
        return f_2.f(cArr);
    }

    public static Object g(Object[] objArr) {
        return f_2.g(objArr);
    }

    public static List h(Object[] objArr) {
        return f_2.h(objArr);
    }
}

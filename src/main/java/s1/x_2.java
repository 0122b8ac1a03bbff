/*
 * Public facade whose statics forward unchanged to z_2.a and to the same-named a0_2 methods.
 */
package s1;

import java.util.Map;

public abstract class x_2 extends c0_2 {
    public static int a(int i) {
        return z_2.a(i);
    }

    public static Map d() {
        return a0_2.d();
    }

    public static Map g(Iterable iterable) {
        return a0_2.g(iterable);
    }

    public static Map i(Map map) {
        return a0_2.i(map);
    }
}

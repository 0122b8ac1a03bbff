/*
 * Abstract b_2 base storing the label returned by c and the i_2 returned by d.
 */
package s0;

import r0.i_2;

public abstract class a_2 implements b_2 {

    protected final String a;
    protected i_2 b;

    public a_2(final i_2 v, final String label) {
        a = label;
        b = v;
    }

    public String c() {
        return a;
    }

    public i_2 d() {
        return b;
    }


}

/*
 * Implemented by c_2 and e_2 through a_2 and by d_2 directly; c supplies the label.
 */
package s0;

import app.widget.DisplayItem;
import r0.k_2;

public interface b_2 {

    r0.a_2 a();

    void b(final DisplayItem display, final k_2 map);

    String c();

}

/*
 * Keeps a list of point arrays and renders each one as a chain of segments between neighbouring
 * points, each segment drawn at five offsets. Arrays enter through e and are converted by the i_2
 * from a_2 when their first point's f() is false. b sets display state from d, then walks every
 * array through g, and a folds all arrays into one r0.a_2.
 */
package s0;

import app.widget.DisplayItem;
import geom.Point;
import r0.g_2;
import r0.i_2;
import r0.k_2;

import java.util.Vector;

public class c_2 extends a_2 {

    /**
     * Passed to display.c0 at the start of each b pass; f changes it.
     */
    protected int d = 0;
    private Vector c;

    public c_2() {
        this(new g_2(), "");
    }

    public c_2(final i_2 v, final String label) {
        super(v, label);
        c = new Vector();
    }

    public r0.a_2 a() {
        r0.a_2 bounds = null;
        for (int i = 0 ; i < c.size() ; i++) {
            r0.c_2 points[] = (r0.c_2[]) c.elementAt(i);
            // The first array's result seeds the fold and later ones are merged with d; with no
            // arrays stored the method returns null.
            r0.a_2 partialBox = r0.a_2.c(points);
            if (bounds == null)
                bounds = partialBox;
            else
                bounds = bounds.d(partialBox);
        }
        return bounds;
    }

    public void b(final DisplayItem display, final k_2 map) {
        display.c0(d);
        display.Y(true);

        int size = c.size();
        for (int i = 0; i < size; i++) {
            r0.c_2 points[] = (r0.c_2[]) c.elementAt(i);
            g(display, points, map);
        }
    }

    public void e(final r0.c_2 points[]) {
        // Null arrays and arrays of fewer than two points are dropped, since g needs two points to
        // form a segment.
        if (points == null || points.length <= 1) return;
        // Only the first point's f() decides whether the whole array is converted.
        r0.c_2 projected[] = points[0].f() ? points : d().d(points);
        c.addElement(projected);
    }

    public void f(final int w) {
        d = w;
    }

    protected void g(final DisplayItem display, final r0.c_2 segment[], final k_2 map) {
        int max = segment.length;
        for (int i = 1; i < max; i++) {
            r0.c_2 from = segment[i - 1];
            r0.c_2 to = segment[i];
            Point from1 = map.j(from);
            Point to1 = map.j(to);
            // Each segment goes to k five times: unchanged, then shifted by one either way on the
            // first coordinate and by one either way on the second. So 3 points give 2 segments
            // and 10 calls.
            display.k(from1.a(), from1.b(), to1.a(), to1.b());
            display.k(from1.a() - 1, from1.b(), to1.a() - 1, to1.b());
            display.k(from1.a() + 1, from1.b(), to1.a() + 1, to1.b());
            display.k(from1.a(), from1.b() - 1, to1.a(), to1.b() - 1);
            display.k(from1.a(), from1.b() + 1, to1.a(), to1.b() + 1);
        }
    }
}

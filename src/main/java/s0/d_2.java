/*
 * A single r0.c_2 location carrying a label and an optional icon, placed through map.j and drawn
 * centred on that point; its a() returns null.
 */
package s0;

import app.widget.DisplayItem;
import app.widget.Image;
import geom.Point;
import r0.k_2;

public class d_2 extends r0.c_2 implements b_2 {

    private final String e;
    private boolean g;
    private Image f;

    public d_2(final r0.c_2 loc, final String label, final Image icon) {
        super(loc);
        this.e = label;
        this.f = icon;
    }

    public r0.a_2 a() {
        return null;
    }


    public void b(final DisplayItem display, final k_2 map) {
        Point location = map.j(this);
        int w = 6;
        int h = 6;
        if (f != null) {
            w = f.G();
            h = f.w();
        }
        // Centres the drawing on the mapped point: with no icon the size is 6 by 6, so x starts 3
        // before location.a(), while a 20-wide icon starts 10 before.
        int x = location.a() - w / 2;
        int y = location.b() - h / 2;
        if (f == null)
            display.x(x, y, w, h);
        else
            display.f(f, x, y);

        if ((e != null) && g)
            display.s(c(), x + w + 1, location.b() - display.getFont().J() / 2 - 1);
    }

    public String c() {
        return e;
    }

    public Image k() {
        return f;
    }

    public void l(final Image icon) {
        this.f = icon;
    }

    public String toString() {
        return super.toString() + " " + e;
    }
}

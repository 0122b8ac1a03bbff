/*
 * Manages a list of d_2 items: f adds one, h removes one, b draws those that map.d().a accepts,
 * and g fires one InputEvent to the listeners added with e. Before an item is added or removed,
 * one whose f() is false is converted through the i_2 from a_2 and updated via g, h and i(true). a
 * derives one r0.a_2 from the whole list through r0.a_2.b.
 */
package s0;

import app.ui.util.EventDispatcher;
import app.widget.DisplayItem;
import app.widget.Font;
import app.widget.Image;
import events.EventHandler;
import events.InputEvent;
import r0.g_2;
import r0.k_2;

import java.util.Vector;

public class e_2 extends a_2 {

    private Vector c;
    private EventDispatcher e;
    private Image d;

    private Font f;

    public e_2() {
        super(new g_2(), "");
        c = new Vector();
        e = new EventDispatcher();
        f = Font.createFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public r0.a_2 a() {
        return r0.a_2.b(c);
    }

    public void b(final DisplayItem display, final k_2 map) {
        int size = c.size();
        display.c0(0);
        display.setFont(f);
        for (int i = 0; i < size; i++) {
            final d_2 item = (d_2) c.elementAt(i);
            if (map.d().a(item)) {
                item.b(display, map);
            }
        }
    }

    public void e(final EventHandler listener) {
        e.addListener(listener);
    }

    public void f(final d_2 marker) {
        // An item without its own icon takes this object's image d.
        if (marker.k() == null)
            marker.l(d);

        if (!marker.f()) {
            r0.c_2 projected = d().c(marker);
            marker.g(projected.d());
            marker.h(projected.e());
            marker.i(true);
        }
        c.addElement(marker);
    }

    public void g(final r0.a_2 bounds) {
        // Only the first item accepted by bounds.a fires an event, with that item as the event
        // source; later matches are ignored.
        for (int i = 0; i < c.size(); i++) {
            final d_2 marker = (d_2) c.elementAt(i);
            if (bounds.a(marker)) {
                e.fireActionEvent(new InputEvent(marker));
                break;
            }
        }
    }

    public void h(final d_2 marker) {
        if (!marker.f()) {
            r0.c_2 projected = d().c(marker);
            marker.g(projected.d());
            marker.h(projected.e());
            marker.i(true);
        }
        c.removeElement(marker);
    }
}

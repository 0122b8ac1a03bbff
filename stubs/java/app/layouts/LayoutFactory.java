package app.layouts;

import app.widget.Component;
import app.widget.Panel;
import geom.LayoutParamsBuilder;
import layouts.Layout;

/*
 * Stand-in for the layered layout of the UI toolkit (a Codename One style toolkit that can't be had
 * here): every child covers the whole container, the last one on top. Its statics stack components
 * in such a container.
 */
public class LayoutFactory extends Layout {

    public static Panel encloseIn(Component... cs) {
        return Layouts.enclose(new LayoutFactory(), cs);
    }

    public static Panel combine(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel stack(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel enclose(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel overlay(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel layer(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel wrap(Component... cs) {
        return encloseIn(cs);
    }

    /** The components side by side. */
    public static Panel horizontalRow(Component... cs) {
        return Layouts.encloseHorizontal(cs);
    }

    @Override
    public boolean isLayoutRequired() {
        return true;
    }

    @Override
    public void layout(Panel p) {
        for (Component c : p.getChildren()) {
            place(c, left(p), top(p), innerWidth(p), innerHeight(p));
        }
    }

    @Override
    public LayoutParamsBuilder createParams(Panel p) {
        int w = 0;
        int h = 0;
        for (Component c : p.getChildren()) {
            if (c.isVisible()) {
                w = Math.max(w, c.getPreferredWidth());
                h = Math.max(h, c.getPreferredHeight());
            }
        }
        return padded(p, w, h);
    }
}

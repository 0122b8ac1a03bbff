package app.layouts;

import app.widget.Component;
import app.widget.Panel;
import geom.LayoutParamsBuilder;
import layouts.Layout;

/*
 * Stand-in for the flow layout of the UI toolkit (a Codename One style toolkit that can't be had
 * here): children side by side at their preferred size, wrapping to the next row, aligned left,
 * centre or right and top, middle or bottom. Its statics wrap components in such containers.
 */
public class Components extends Layout {
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;

    private final int align;
    private final int valign;

    public Components() {
        this(LEFT, TOP);
    }

    public Components(int align, int valign) {
        this.align = align;
        this.valign = valign;
    }

    static Panel enclose(int align, int valign, Component... cs) {
        return Layouts.enclose(new Components(align, valign), cs);
    }

    public static Panel encloseIn(Component... cs) {
        return enclose(LEFT, TOP, cs);
    }

    public static Panel enclose(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel wrap(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel wrapLeft(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel alignLeft(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel encloseLeft(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel wrapLabel(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel wrapIcon(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel wrapImage(Component... cs) {
        return encloseCenter(cs);
    }

    public static Panel single(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel row(Component... cs) {
        return encloseIn(cs);
    }

    public static Panel wrapTop(Component... cs) {
        return encloseCenter(cs);
    }

    public static Panel wrapBottom(Component... cs) {
        return enclose(CENTER, BOTTOM, cs);
    }

    public static Panel encloseCenter(Component... cs) {
        return enclose(CENTER, TOP, cs);
    }

    public static Panel flowCenter(Component... cs) {
        return encloseCenter(cs);
    }

    public static Panel wrapCenter(Component... cs) {
        return encloseCenter(cs);
    }

    public static Panel alignCenter(Component... cs) {
        return encloseCenter(cs);
    }

    public static Panel encloseRight(Component... cs) {
        return enclose(RIGHT, TOP, cs);
    }

    public static Panel wrapRight(Component... cs) {
        return encloseRight(cs);
    }

    public static Panel alignRight(Component... cs) {
        return encloseRight(cs);
    }

    public static Panel flowRight(Component... cs) {
        return encloseRight(cs);
    }

    public static Panel encloseCenterMiddle(Component... cs) {
        return enclose(CENTER, CENTER, cs);
    }

    public static Panel alignCenterMiddle(Component... cs) {
        return encloseCenterMiddle(cs);
    }

    public static Panel wrapMiddle(Component... cs) {
        return enclose(LEFT, CENTER, cs);
    }

    public static Panel t(Component... cs) {
        return enclose(RIGHT, CENTER, cs);
    }

    @Override
    public void layout(Panel p) {
        int width = innerWidth(p);
        java.util.List<Component> row = new java.util.ArrayList<>();
        int y = top(p);
        int rowW = 0;
        int rowH = 0;
        for (Component c : p.getChildren()) {
            if (!c.isVisible()) {
                continue;
            }
            int w = Math.min(width, c.getPreferredWidth());
            if (!row.isEmpty() && rowW + w > width) {
                placeRow(p, row, y, rowW, rowH);
                y += rowH;
                row.clear();
                rowW = 0;
                rowH = 0;
            }
            row.add(c);
            rowW += w;
            rowH = Math.max(rowH, c.getPreferredHeight());
        }
        if (!row.isEmpty()) {
            placeRow(p, row, y, rowW, rowH);
        }
    }

    private void placeRow(Panel p, java.util.List<Component> row, int y, int rowW, int rowH) {
        int free = innerWidth(p) - rowW;
        int x = left(p) + (align == CENTER ? free / 2 : align == RIGHT ? free : 0);
        // Each row is moved down by the free height beside that row alone, not beside all rows
        // together. With CENTER, an inner height of 100 and two rows 20 high, the rows go at 40
        // and 60 below the top, where a block of 40 centred as one would go at 30 and 50. The
        // toolkit's flow layout by default aligns the rows together as one block.
        if (valign != TOP) {
            int freeH = innerHeight(p) - rowH;
            y += valign == CENTER ? freeH / 2 : freeH;
        }
        for (Component c : row) {
            int w = Math.min(innerWidth(p), c.getPreferredWidth());
            place(c, x, y, w, c.getPreferredHeight());
            x += w;
        }
    }

    @Override
    public LayoutParamsBuilder createParams(Panel p) {
        int w = 0;
        int h = 0;
        for (Component c : p.getChildren()) {
            if (c.isVisible()) {
                w += c.getPreferredWidth();
                h = Math.max(h, c.getPreferredHeight());
            }
        }
        return padded(p, w, h);
    }
}

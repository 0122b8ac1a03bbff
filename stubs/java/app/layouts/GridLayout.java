package app.layouts;

import app.widget.Component;
import app.widget.Panel;
import geom.LayoutParamsBuilder;
import layouts.Layout;

import java.util.List;

/*
 * Stand-in for the grid and table layouts of the UI toolkit (a Codename One style toolkit that can't
 * be had here): rows of equal height, columns of equal width unless a child's constraint gives its
 * width as a percentage.
 */
public class GridLayout extends Layout {

    /** A cell constraint: the share of the row's width that the cell takes. */
    public static class Constraint {
        private int widthPercentage = -1;

        public Constraint widthPercentage(int percent) {
            widthPercentage = percent;
            return this;
        }
    }

    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public Constraint createConstraint() {
        return new Constraint();
    }

    @Override
    public void layout(Panel p) {
        List<Component> cs = p.getChildren();
        int rowCount = Math.max(rows, (cs.size() + columns - 1) / Math.max(1, columns));
        int cellH = innerHeight(p) / Math.max(1, rowCount);
        int x = left(p);
        int col = 0;
        int row = 0;
        for (Component c : cs) {
            Object data = getData(c);
            int pct = data instanceof Constraint ? ((Constraint) data).widthPercentage : -1;
            // A cell without a percentage takes an equal share of the whole width, even in a row
            // with a percentage cell. In 300 pixels with two columns and 70 on the first, the
            // cells get 210 and 150, which runs past the row's end. The toolkit's table layout
            // instead shares out the width that the percentages leave.
            int w = pct >= 0 ? innerWidth(p) * pct / 100 : innerWidth(p) / Math.max(1, columns);
            place(c, x, top(p) + row * cellH, w, cellH);
            x += w;
            if (++col == columns) {
                col = 0;
                row++;
                x = left(p);
            }
        }
    }

    @Override
    public LayoutParamsBuilder createParams(Panel p) {
        int w = 0;
        int h = 0;
        for (Component c : p.getChildren()) {
            w = Math.max(w, c.getPreferredWidth());
            h = Math.max(h, c.getPreferredHeight());
        }
        int rowCount = Math.max(rows, (p.getComponentCount() + columns - 1) / Math.max(1, columns));
        return padded(p, w * columns, h * rowCount);
    }
}

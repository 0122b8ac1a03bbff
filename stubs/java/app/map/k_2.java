/*
 * j maps a coordinate linearly onto the pixels and truncates, so the centre of a 256-pixel tile
 * gives (128, 128).
 */
package app.map;

import geom.LayoutParamsBuilder;
import geom.Point;

/* Stand-in for a tile of the maps library (which can't be had here): an area and its size in pixels. */
public class k_2 {
    private final LayoutParamsBuilder dimension;
    private final a_2 bbox;

    public k_2(LayoutParamsBuilder dimension, a_2 bbox) {
        this.dimension = dimension;
        this.bbox = bbox;
    }

    public LayoutParamsBuilder b() {
        return dimension;
    }

    public a_2 d() {
        return bbox;
    }

    /** The pixel of the coordinate, rows counted from the north edge. */
    public Point j(c_2 c) {
        int x = (int) (dimension.getWidth() * (c.getLongitude() - bbox.f().getLongitude()) / bbox.h());
        int y = (int) (dimension.getHeight() * (c.getLatitude() - bbox.f().getLatitude()) / bbox.g());
        return new Point(x, dimension.getHeight() - y);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + dimension + " " + bbox;
    }
}

/*
 * Only toString uses the URL, appending it to k_2's text.
 */
package app.map;

import geom.LayoutParamsBuilder;

/* Stand-in for a tile of the maps library that is loaded from a URL (which can't be had here): no pixels, it keeps its URL. */
public class j_2 extends k_2 {
    private final String url;

    public j_2(LayoutParamsBuilder dimension, a_2 bbox, String url) {
        super(dimension, bbox);
        this.url = url;
    }

    @Override
    public String toString() {
        return super.toString() + " " + url;
    }
}

/*
 * Traces one point through the tile code. A latitude and longitude are converted with
 * g_2.toMercator, and OpenStreetMapSource returns its zoom-10 tile box, the tile's URL and the
 * zoom level that fits a 200-pixel view. A 256-pixel MapTileLayer over that box then converts its
 * corners and centre between Mercator coordinates and pixels in both directions.
 */
package app.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.map.MapTileLayer;
import app.map.a_2;
import app.map.c_2;
import app.map.g_2;
import app.map.k_2;
import geom.LayoutParamsBuilder;
import geom.Point;

import org.junit.Test;

public class TilesTest {

    @Test
    public void belgradeLiesInItsOsmTileAndTheTileLayerProjectsIt() {
        OpenStreetMapSource osm = new OpenStreetMapSource();
        c_2 belgrade = g_2.toMercator(new c_2(44.8176, 20.4633, false));

        a_2 bbox = osm.getTileBounds(belgrade, 10);
        assertTrue(bbox.a(belgrade));
        // At zoom 10 a row holds 2^10 = 1024 tiles, so the box's h() must equal the full span 2 *
        // g_2.MAX divided by 1024.
        assertEquals(2 * g_2.MAX / 1024, bbox.h(), 1e-6);
        // Only the end of getTile's string is compared, because it carries a prefix before the
        // URL. Column 570 and row 369 are the zoom-10 tile holding the point.
        assertTrue(osm.getTile(bbox).toString().endsWith(" http://tile.openstreetmap.org/10/570/369.png"));
        // 200 pixels over a zoom-10 tile: zoom 10 shows 200/256 of it, zoom 9 all of it.
        assertEquals(9, osm.findZoomLevel(new k_2(new LayoutParamsBuilder(200, 200), bbox)));

        MapTileLayer tile = new MapTileLayer(new LayoutParamsBuilder(256, 256), bbox, null);
        Point max = tile.projectToPixel(bbox.getNorthEast());
        // The north-east corner lands on pixel x 256 and y 0. Pixel y grows southward, so the
        // largest latitude is the top row.
        assertEquals(256, max.getX());
        assertEquals(0, max.getY());
        Point p = tile.projectToPixel(belgrade);
        assertTrue(p.getX() > 0 && p.getX() < 256 && p.getY() > 0 && p.getY() < 256);
        // fromPixel is cast to c_2 here. Pixel 128,128 must come back as the box's midpoint on
        // both axes.
        c_2 centre = (c_2) tile.fromPixel(128, 128);
        assertTrue(centre.f());
        assertEquals(bbox.getSouthWest().getLongitude() + bbox.h() / 2, centre.getLongitude(), 1e-6);
        assertEquals(bbox.getSouthWest().getLatitude() + bbox.g() / 2, centre.getLatitude(), 1e-6);
        // The top row is the north edge.
        assertEquals(bbox.getNorthEast().getLatitude(), tile.fromPixel(0, 0).getLatitude(), 1e-6);
    }
}

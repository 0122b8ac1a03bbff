/*
 * Tile source for the OpenStreetMap tile server with 256 by 256 pixel tiles, zoom levels 0 to 18
 * and a fixed attribution text.
 */
package app.tiles;

import geom.LayoutParamsBuilder;
import app.map.g_2;

public class OpenStreetMapSource extends UrlTileSource {
	public OpenStreetMapSource() {
		super("http://tile.openstreetmap.org", new g_2(), new LayoutParamsBuilder(256, 256));
	}

	@Override
	public int getMaxZoom() {
		return 18;
	}
	
	@Override
	public String getAttribution() {
		return "(c) OpenStreetMap (and) contributors, CC-BY-SA";
	}
}

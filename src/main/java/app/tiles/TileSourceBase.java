/*
 * Base for map tile sources that keeps a projection and a tile size and leaves the resolution of
 * each zoom level, tile bounds and tile creation to subclasses. findZoomLevel and offsetPoint are
 * built only on getResolution and getMaxZoom.
 */
package app.tiles;

import geom.LayoutParamsBuilder;
import app.map.a_2;
import app.map.c_2;
import app.map.i_2;
import app.map.k_2;

public abstract class TileSourceBase  {
	private LayoutParamsBuilder tileSize;
	private i_2 projection;
	
	
	protected TileSourceBase(i_2 proj, LayoutParamsBuilder size) {
		this.projection = proj;
		this.tileSize = size;		
	}
	
	public i_2 getProjection() {
		return projection;
	}
	
	public abstract int getMaxZoom();

	public int getMinZoom() {
		return 0;
	}

	public abstract c_2 getResolution(int zoom);
	
	// calculate biggest zoom level so complete tile area will cover current viewport and contains minimum number of tiles.
	public int findZoomLevel(k_2 vport) {
		int w = vport.b().a();
		int h = vport.b().b();

		double xw = vport.d().g();
		double xh = vport.d().h();
		
		int z = getMaxZoom();
		// Walks down from the maximum zoom and stops at the first level whose resolution times the
		// viewport's pixel size exceeds its extent on both axes; if no level above 0 qualifies,
		// the loop ends with z at 0.
		for(; z > 0; z--) {
			c_2 res = getResolution(z);
			if(res.d()*w > xw && res.e()*h > xh)
				break;
		}
		
		return z;
	}
	
	public abstract a_2 getTileBounds(c_2 center, int z);

	public abstract k_2 getTile(a_2 bbox);
	
	public abstract String getAttribution();

    public c_2 offsetPoint(c_2 p1, int z, int x, int y) {
        c_2 res = getResolution(z);
        return p1.j(y * res.d(), x * res.e());
    }

	public LayoutParamsBuilder getTileSize() {
		return tileSize;
	}
	
}

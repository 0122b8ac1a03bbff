/*
 * Lays a grid of equal tiles from the projection's origin corner, finds the tile holding a point
 * at a zoom level, and builds a z/x/y PNG URL for it. getTileBounds stores the zoom and tile index
 * in fields that getTile reads, so getTile must be called after getTileBounds for the same tile.
 */
package app.tiles;

import geom.LayoutParamsBuilder;
import geom.Point;
import app.map.a_2;
import app.map.c_2;
import app.map.i_2;
import app.map.j_2;
import app.map.k_2;

/**
 * Returns tiles based on URL and corner coordinates.
 */
public abstract class UrlTileSource extends TileSourceBase {
	protected int zoom;
	protected final String baseUrl;
	private Point tileIndex;

	public UrlTileSource(String baseUrl, i_2 proj, LayoutParamsBuilder size) {
		super(proj, size);
		this.baseUrl = baseUrl;
	}

    private double toCoordinate(int tile, double p, double k) {
        return p+tile*k;
    }

    private c_2 tileCorner(Point index, c_2 p0, c_2 k) {
        double x = toCoordinate(index.b(), p0.d(), k.d());
        double y = toCoordinate(index.a(), p0.e(), k.e());
        return new c_2(x, y, true);
    }

	private int toTileIndex(double coord, double p, double k) {
		// The cast truncates toward zero, so a point up to one step before the origin still gives
		// index 0: for example coord minus p of -0.5k gives (int)-0.5, which is 0.
		return (int)((coord - p) / k);
	}
	
	private Point tileIndexAt(c_2 p, c_2 p0, c_2 k) {
		return new Point(toTileIndex(p.getLongitude(), p0.getLongitude(), k.getLongitude()), toTileIndex(p.getLatitude(), p0.getLatitude(), k.getLatitude()));
	}
	
	@Override
	public a_2 getTileBounds(c_2 p, int z) {
		this.zoom = z;
		c_2 res = getResolution(z);
		LayoutParamsBuilder size = getTileSize();
		// One tile step is the resolution per pixel times the tile size in pixels, that is, the
		// extent of a whole tile on each axis.
		c_2 tileStep = new c_2(res.d()*size.a(), res.e()*size.b(), false);
		
		tileIndex = tileIndexAt(p, getProjection().a().f(), tileStep);
		c_2 p1 = tileCorner(tileIndex, getProjection().a().f(), tileStep);		
		// The opposite corner lies one tile step further along both axes from the tile's origin
		// corner.
		c_2 p2 = p1.j(tileStep.d(), tileStep.e());

		return new a_2(p1, p2);
	}

	protected String buildUrl(int z, int x, int y) {
		return baseUrl + "/" + z + "/" + x + "/" + y + ".png";
	}

	
	
	@Override
	public k_2 getTile(a_2 bbox) {
		// tile rows in the URL are counted from the other edge
		String url = buildUrl(zoom, tileIndex.a(), (1<<zoom) - tileIndex.b() - 1);
		return new j_2(getTileSize(), bbox, url);		
	}

	@Override
	public c_2 getResolution(int z) {
		// The projection's extent is split into 2^z tiles and then into the tile's pixels; at zoom
		// 2 with 256 pixel tiles, a height H gives H / 4 / 256 per pixel.
		double yres = 1.0 * getProjection().a().h() / (double)(1<<z) / getTileSize().b();
		double xres = 1.0 * getProjection().a().g() / (double)(1<<z) / getTileSize().a();
		
		return new c_2(xres, yres, false);
	}
}

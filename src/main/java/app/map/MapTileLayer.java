/*
 * Draws one map area inside a viewport and converts between geographic coordinates and pixel
 * positions, using the bounding box given at construction. paintAt shifts the origin, draws the
 * background image if there is one, may otherwise paint a placeholder, then shifts the origin
 * back. The placeholder fields are static, so every layer shares the image and text loaded by the
 * most recently constructed one.
 */
package app.map;

import app.portal.model.GeoPoint;
import app.i18n.LocalStrings;
import app.widget.DisplayItem;
import app.widget.Font;
import app.widget.Image;
import events.EventHandler;
import geom.LayoutParamsBuilder;
import geom.Point;

public class MapTileLayer {

	/**
	 * When this is null, paint draws the centered text screen instead of repeating this image.
	 */
	private static Image loadingImage;

	private static String loadingText = "Loading...";

	private static Font loadingFont = Font.createFont(32, Font.STYLE_BOLD, Font.SIZE_LARGE);

	private static boolean showLoading = false;

	private LayoutParamsBuilder viewport;
	private BoundingBox bbox;
	private Image backgroundImage;
	private EventHandler tileCallback;

	public MapTileLayer(LayoutParamsBuilder dimension, BoundingBox bbox, Image backgroundImage) {
		this.viewport = dimension;
		this.bbox = bbox;
		this.backgroundImage = backgroundImage;

		// Reassigns the shared static fields, so constructing any layer changes what every layer
		// shows while loading.
		loadingImage = LocalStrings.getInstance().getImage("mapTileLoadingImage");
		loadingText = LocalStrings.getInstance().getString("mapTileLoadingText", "Loading...");
	}

	private double lerp(double fraction, double start, double end) {
		return start + fraction * (end - start);
	}

	private void drawTiles(DisplayItem g) {
		// Steps by the image size in both directions, so the last row and column can run past the
		// viewport edge; a 100-pixel image in a 250-pixel width is drawn at x 0, 100 and 200.
		for (int y = 0; y < getViewport().getHeight(); y += loadingImage.getHeight()) {
			for (int x = 0; x < getViewport().getWidth(); x += loadingImage.getWidth()) {
				g.drawItem(loadingImage, x, y);
			}
		}
	}

	private void drawLoadingScreen(DisplayItem g) {
		g.setRgb(0x707070);

		g.drawBox(0, 0, getViewport().getWidth(), getViewport().getHeight());

		g.setRgb(0xffffff);

		g.setFont(loadingFont);

		Font f = g.getFont();
		int textWidth = f.stringWidth(loadingText);
		// Centers the text: for a 320-pixel width and a 120-pixel text width, x is (320 - 120) / 2
		// = 100.
		g.drawString(loadingText, (getViewport().getWidth() - textWidth) / 2, (getViewport().getHeight() - f.getHeight()) / 2);
	}

	private int toPixel(int cellDim, double c, double min, double max) {
		// Linear scale truncated toward zero; cellDim 200 and c 15 in the range 10..20 give (int)
		// (200 * 5 / 10) = 100.
		return (int) (cellDim * (c - min) / (max - min));
	}

	public LayoutParamsBuilder getViewport() {
		return viewport;
	}

	protected void detach() {
		if (tileCallback != null) {
			tileCallback.handle(null);
		}
	}

	public BoundingBox getBbox() {
		return bbox;
	}

	public void paintAt(DisplayItem g2d, int x, int y) {
		// The two translate calls bracket the drawing so the caller's origin is restored
		// afterwards.
		g2d.translate(x, y);

		if (!drawBackground(g2d)) {
			// Without a background image, the placeholder is drawn only when the static
			// showLoading flag is set.
			if (showLoading) {
				paint(g2d);
			}
		}

		g2d.translate(-x, -y);
	}

	public boolean drawBackground(DisplayItem g2d) {
		if (backgroundImage != null) {
			g2d.drawItem(backgroundImage, 0, 0);
			return true;
		}
		return false;
	}

	public void paint(DisplayItem g2d) {
		if (loadingImage == null)
			drawLoadingScreen(g2d);
		else
			drawTiles(g2d);
	}

	public Point projectToPixel(GeoPoint coord) {
		int screenX = toPixel(viewport.getWidth(), coord.getLongitude(), bbox.getMin().getLongitude(), bbox.getMax().getLongitude());
		int screenY = toPixel(viewport.getHeight(), coord.getLatitude(), bbox.getMin().getLatitude(), bbox.getMax().getLatitude());
		// Screen y grows downward while latitude grows northward, so y is flipped: height 100 and
		// latitude 42 in 40..50 give screenY 20 and a returned y of 80.
		return new Point(screenX, viewport.getHeight() - screenY);
	}

	public GeoPoint fromPixel(int x, int y) {
		double lon = lerp(x * 1.0 / viewport.getWidth(), bbox.getMin().getLongitude(), bbox.getMax().getLongitude());
		// y 0 maps to the north-east latitude and y equal to the height maps to the south-west
		// one; y 25 of 100 with latitudes 50 and 40 gives 50 + 0.25 * (40 - 50) = 47.5.
		double lat = lerp(y * 1.0 / viewport.getHeight(), bbox.getNorthEast().getLatitude(), bbox.getSouthWest().getLatitude());
		// The result is projected when the bbox minimum corner is.
		return new c_2(lat, lon, bbox.getSouthWest() instanceof c_2 min && min.f());
	}

	public void setTileCallback(EventHandler tileCallback) {
		this.tileCallback = tileCallback;
	}

	@Override
	public String toString() {
		return this.getClass().getName() + " dimension: " + viewport + " bbox: " + bbox;
	}

}

package com.codename1.googlemaps;

import app.markers.NativeMap;
import app.widget.MapHandle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the Android side of the native map plug-in (which can't be had here). No pixels: the
 * camera (centre and zoom), the markers and paths on the map, and a Web Mercator projection over the
 * view's size in pixels (256 << zoom pixels around the world).
 */
public class InternalNativeMapsStub implements NativeMap {
    private static final double MAX_LATITUDE = 85.05112877980659;

    /** A marker as the map shows it. */
    public record Marker(byte[] icon, double latitude, double longitude, String title, String snippet,
            boolean clickable, float anchorX, float anchorY) {
    }

    /** A line through the points, in the stroke set when it was finished. */
    public record Path(List<double[]> points, int strokeColor, int strokeWidth) {
    }

    private MapHandle view;
    private double centreLat;
    private double centreLon;
    private float zoom = 2;
    private double screenLat;
    private double screenLon;
    private int screenX;
    private int screenY;
    private long nextId = 1;
    private final Map<Long, Object> elements = new LinkedHashMap<>();
    private final Map<Long, List<double[]>> openPaths = new LinkedHashMap<>();
    private int strokeColor;
    private int strokeWidth = 1;
    private int markerWidth;
    private int markerHeight;
    private boolean rotateGesture = true;
    private boolean initialized;

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public synchronized MapHandle createNativeMap(int mapId) {
        // mapId is ignored here and this stub raises no map events, whereas the Android class of
        // the Codename One maps plug-in keeps the id to send taps and camera changes back to the
        // map's container.
        view = new MapHandle();
        return view;
    }

    @Override
    public synchronized void initialize() {
        initialized = true;
    }

    @Override
    public synchronized void deinitialize() {
        initialized = false;
    }

    @Override
    public synchronized void setZoom(double latitude, double longitude, float zoom) {
        this.zoom = zoom;
        setPosition(latitude, longitude);
    }

    @Override
    public synchronized void setPosition(double latitude, double longitude) {
        centreLat = latitude;
        centreLon = longitude;
    }

    @Override
    public synchronized float getZoom() {
        return zoom;
    }

    @Override
    public synchronized void setRotateGestureEnabled(boolean enabled) {
        rotateGesture = enabled;
    }

    @Override
    public synchronized void setMarkerSize(int width, int height) {
        markerWidth = width;
        markerHeight = height;
    }

    private double worldSize() {
        return 256 * Math.pow(2, zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    private double worldY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
    }

    private int width() {
        return view == null ? 0 : view.viewWidth();
    }

    private int height() {
        return view == null ? 0 : view.viewHeight();
    }

    /** The coordinate at the pixel of the view, for getScreenLat and getScreenLon. */
    @Override
    public synchronized void calcLatLongPosition(int x, int y) {
        double wx = worldX(centreLon) + x - width() / 2.0;
        double wy = worldY(centreLat) + y - height() / 2.0;
        screenLon = wx / worldSize() * 360 - 180;
        screenLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
    }

    /** The pixel of the coordinate in the view, for getScreenX and getScreenY. */
    @Override
    public synchronized void calcScreenPosition(double latitude, double longitude) {
        screenX = (int) Math.round(worldX(longitude) - worldX(centreLon) + width() / 2.0);
        screenY = (int) Math.round(worldY(latitude) - worldY(centreLat) + height() / 2.0);
    }

    @Override
    public synchronized double getScreenLat() {
        return screenLat;
    }

    @Override
    public synchronized double getScreenLon() {
        return screenLon;
    }

    @Override
    public synchronized int getScreenX() {
        return screenX;
    }

    @Override
    public synchronized int getScreenY() {
        return screenY;
    }

    @Override
    public synchronized long beginPath() {
        long handle = nextId++;
        openPaths.put(handle, new ArrayList<>());
        return handle;
    }

    @Override
    public synchronized void addToPath(long path, double latitude, double longitude) {
        openPaths.get(path).add(new double[] {latitude, longitude});
    }

    @Override
    public synchronized long finishPath(long path) {
        long id = nextId++;
        elements.put(id, new Path(openPaths.remove(path), strokeColor, strokeWidth));
        return id;
    }

    @Override
    public synchronized void setPathStrokeColor(int color) {
        strokeColor = color;
    }

    @Override
    public synchronized void setPathStrokeWidth(int width) {
        strokeWidth = width;
    }

    @Override
    public synchronized long addMarker(byte[] icon, double latitude, double longitude, String title, String snippet,
            boolean clickable, float anchorX, float anchorY) {
        long id = nextId++;
        elements.put(id, new Marker(icon, latitude, longitude, title, snippet, clickable, anchorX, anchorY));
        return id;
    }

    @Override
    public synchronized void removeMapElement(long elementId) {
        elements.remove(elementId);
    }

    /** Takes every marker and path off the map. */
    @Override
    public synchronized void removeAllMarkers() {
        elements.clear();
    }
}

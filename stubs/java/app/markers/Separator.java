/*
 * Size changes of the view and calls to zoom both go through mapChanged. It asks every overlay to
 * reload at the centre coordinate and the truncated zoom, then fires MapInit. Conversions between
 * screen points and coordinates lock the native map, because its calc calls leave their results in
 * shared fields that are read afterwards. Markers are tracked in a list guarded by its own lock,
 * while the route line is a single native element that each setPins replaces.
 */
package app.markers;

import app.layouts.RegionLayout;
import app.map.BoundingBox;
import app.map.MapOverlay;
import app.portal.model.GeoPoint;
import app.provider.ImplLoader;
import app.widget.App;
import app.widget.MapHandle;
import app.widget.MapIcon;
import app.widget.MapInit;
import app.widget.Panel;
import com.codename1.googlemaps.InternalNativeMapsStub;
import events.EventHandler;
import events.InputEvent;
import geom.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the map container of the native map plug-in (which can't be had here): a container
 * that shows the native map view and manages its markers and route line. The native map (the one
 * registered for NativeMap, else InternalNativeMapsStub) keeps the camera, the markers and the
 * projection; this class keeps the handles of its markers and tells its overlays and the MapInit
 * listeners when the map moves, zooms or changes size.
 */
public class Separator extends Panel {
    private static int nextMapId;

    private final NativeMap nativeMap;
    private final MapHandle view;
    private final List<MapOverlay> overlays = new CopyOnWriteArrayList<>();
    private final List<MarkerHandle> markers = new ArrayList<>();
    private long routePath;
    private List<GeoPoint> routePoints = List.of();

    /** What a marker shows and where: the icon's point at (align, valign) of its size lies on the coordinate. */
    public static class MarkerOptions {
        private final GeoPoint point;
        private final MapIcon icon;
        private float align = 0.5f;
        private float valign = 1;
        private EventHandler onClick;

        public MarkerOptions(GeoPoint point, MapIcon icon) {
            this.point = point;
            this.icon = icon;
        }

        public MarkerOptions setAlign(float align) {
            this.align = align;
            return this;
        }

        public MarkerOptions setValign(float valign) {
            this.valign = valign;
            return this;
        }

        /** What a tap on the marker does. */
        public MarkerOptions setOnClick(EventHandler onClick) {
            this.onClick = onClick;
            return this;
        }

        public GeoPoint getPoint() {
            return point;
        }

        public MapIcon getIcon() {
            return icon;
        }
    }

    /** A marker on the map. */
    public static class MarkerHandle {
        private final long id;
        private final MarkerOptions options;

        MarkerHandle(long id, MarkerOptions options) {
            this.id = id;
            this.options = options;
        }

        public MarkerOptions getOptions() {
            return options;
        }
    }

    /** The key is for the map's web API, which the native map does not need. */
    public Separator(String apiKey) {
        super(new RegionLayout());
        NativeMap registered = (NativeMap) ImplLoader.load(NativeMap.class);
        nativeMap = registered != null && registered.isSupported() ? registered : new InternalNativeMapsStub();
        view = nativeMap.createNativeMap(nextMapId++);
        nativeMap.initialize();
        view.addSizeListener((w, h) -> mapChanged());
        add(RegionLayout.CENTER, view);
    }

    /** The overlay is told whenever the map moves, zooms or changes size. */
    public void register(MapOverlay overlay) {
        overlays.add(overlay);
    }

    /** Tells every overlay to place its components again. */
    public void refreshLayers() {
        GeoPoint centre = getCoordAtPosition(view.viewWidth() / 2, view.viewHeight() / 2);
        int zoom = (int) getZoom();
        for (MapOverlay o : overlays) {
            o.scheduleLoad(this, zoom, centre);
        }
    }

    private void mapChanged() {
        refreshLayers();
        MapInit.fireMapChanged(this);
    }

    /** Centres the map on the point at the zoom level. */
    public void zoom(GeoPoint centre, float zoom) {
        nativeMap.setZoom(centre.getLatitude(), centre.getLongitude(), zoom);
        mapChanged();
    }

    public float getZoom() {
        return nativeMap.getZoom();
    }

    /**
     * The area shown; new points on every call. (Not getBounds(): Component.getBounds() gives the
     * component's pixel bounds.)
     */
    public BoundingBox getBounds() {
        return new BoundingBox(getCoordAtPosition(0, view.viewHeight()), getCoordAtPosition(view.viewWidth(), 0));
    }

    /** The coordinate at the pixel of the map. */
    public GeoPoint getCoordAtPosition(int x, int y) {
        GeoPoint p = new GeoPoint();
        synchronized (nativeMap) {
            nativeMap.calcLatLongPosition(x, y);
            p.setLatitude(nativeMap.getScreenLat());
            p.setLongitude(nativeMap.getScreenLon());
        }
        return p;
    }

    /** The pixel of the map where the coordinate lies. */
    public Point toScreenPoint(GeoPoint p) {
        synchronized (nativeMap) {
            nativeMap.calcScreenPosition(p.getLatitude(), p.getLongitude());
            return new Point(nativeMap.getScreenX(), nativeMap.getScreenY());
        }
    }

    /** toScreenPoint of each coordinate, in order; null stays null. */
    public List<Point> projectPoints(List<? extends GeoPoint> points) {
        List<Point> screen = new ArrayList<>(points.size());
        for (GeoPoint p : points) {
            screen.add(p == null ? null : toScreenPoint(p));
        }
        return screen;
    }

    public MarkerHandle addMarker(MarkerOptions options) {
        byte[] icon = options.icon == null ? null : options.icon.getImageData();
        long id = nativeMap.addMarker(icon, options.point.getLatitude(), options.point.getLongitude(), null, null,
                options.onClick != null, options.align, options.valign);
        MarkerHandle handle = new MarkerHandle(id, options);
        synchronized (markers) {
            markers.add(handle);
        }
        return handle;
    }

    public void removeMarker(MarkerHandle handle) {
        nativeMap.removeMapElement(handle.id);
        synchronized (markers) {
            markers.remove(handle);
        }
    }

    /** Takes every marker and the route line off the map. */
    public void clearMarkers() {
        nativeMap.removeAllMarkers();
        routePath = 0;
        routePoints = List.of();
        synchronized (markers) {
            markers.clear();
        }
    }

    /** The markers on the map, in the order they were added. */
    public List<MarkerHandle> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** The marker at the point's coordinates, or null. */
    public MarkerHandle findMarker(GeoPoint point) {
        for (MarkerHandle m : getMarkers()) {
            GeoPoint p = m.options.point;
            // Coordinates are compared exactly, so a point that differs by any rounding finds no
            // marker.
            if (p.getLatitude() == point.getLatitude() && p.getLongitude() == point.getLongitude()) {
                return m;
            }
        }
        return null;
    }

    /** A tap on the marker, as the native map reports it: its click listener runs on the UI thread. */
    public void tapMarker(MarkerHandle marker) {
        EventHandler l = marker.options.onClick;
        if (l != null) {
            App.getInstance().callSerially(() -> l.handle(new InputEvent(marker, InputEvent.EventType.PointerReleased)));
        }
    }

    /** Draws the route line through the points, in place of the previous one. */
    public void setPins(GeoPoint... points) {
        if (routePath != 0) {
            nativeMap.removeMapElement(routePath);
        }
        long path = nativeMap.beginPath();
        for (GeoPoint p : points) {
            nativeMap.addToPath(path, p.getLatitude(), p.getLongitude());
        }
        routePath = nativeMap.finishPath(path);
        routePoints = List.of(points);
    }

    /** The points of the route line on the map; none without one. */
    public List<GeoPoint> getRoutePoints() {
        return routePoints;
    }

    /** The colour of route lines drawn from now on. */
    public void setStrokeColor(int color) {
        nativeMap.setPathStrokeColor(color);
    }

    /** The width of route lines drawn from now on. */
    public void setStrokeWidth(int width) {
        nativeMap.setPathStrokeWidth(width);
    }
}

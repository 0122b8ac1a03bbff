/*
 * Runs as a low-priority background thread that turns the session's petrol stations into map pin
 * groups and hands them to a MarkerLoader thread for display. The view's filter callback and
 * requestRefresh() set flags, move a deadline and wake the run() loop through a shared monitor.
 * Each pass waits for that deadline, can narrow the stations to the current route, clusters them
 * per zoom level, keeps groups inside an enlarged view box and applies the service filters.
 * Cluster lists are cached per zoom and icons per count and vendor, and a full redraw clears the
 * icons and addedGroups together with the map markers.
 */
package map.cluster;

import app.portal.model.GeoPoint;
import app.widget.Font;
import logging.Logger;
import app.widget.App;
import app.markers.Separator;
import app.portal.model.PetrolStation;
import app.screens.ProductFilterView;
import app.state.SessionState;
import app.state2.Registry;
import app.station.MapState;
import app.station.PointPair;
import app.station.ProjectedPoint;
import app.station.StationDistance;
import app.ui.RequirementChecker;
import app.ui.util.ImageLoader;
import app.widget.DisplayItem;
import app.widget.Image;
import app.widget.MapIcon;
import app.widget.MapInit;
import events.InputEvent;
import geo.GeoUtils;
import geo.PolylineProximity;
import geo.SegmentIntersector;
import services.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ClusterUpdater extends Thread {

    public static final Object lock = new Object();
    /**
     * Keys are the locations of groups on the map. MarkerLoader checks it, and run() clears it
     * together with the map markers.
     */
    public static final HashMap addedGroups = new HashMap();

    /**
     * Built icons keyed by station count and vendor, such as "3_GAZPROM", or "1_" for a single
     * station with a null vendor; run() empties it on each full redraw.
     */
    private HashMap iconCache;

    /**
     * run() waits on this both when idle and while a refresh deadline is pending; requestRefresh()
     * and stopThread() notify it to wake the loop early.
     */
    private final Object monitor = new Object();

    private final ProductFilterView map;

    // ============================================================================
    // CACHED ICON SETTINGS
    // ============================================================================

    private Image nisPin;
    private Image gazpromPin;
    private Image nisGroupPin;
    private Image gazpromGroupPin;
    private Image commonGroupPin;

    /**
     * Loop condition of run(); stopThread() clears it.
     */
    private boolean running;
    /**
     * When set, the next pass widens the view box again, filters by route and clusters again;
     * otherwise the groups kept from an earlier pass are only filtered again.
     */
    private boolean needsRebuild;
    private ArrayList groups;
    private ArrayList clusters;

    /**
     * Filter lists just delivered by the view's callback; run() moves them into the active service
     * filters at the start of a pass and sets these back to null.
     */
    private ArrayList additionalFilter;
    private ArrayList derivativeFilter;

    /**
     * Route whose bounds, step points and items narrow the stations in run(); null means no route
     * filtering.
     */
    private Registry routeData;
    /**
     * Set by filter and route changes and by the first station build; it makes run() skip the
     * debounce wait and clear all markers on the next pass.
     */
    private boolean filterChanged;
    private ArrayList additionalServiceFilter;
    private ArrayList derivativeServiceFilter;
    /**
     * True after a pass that found no new filter lists; with no pending request it makes run()
     * block on the monitor until notified.
     */
    private boolean idle;
    /**
     * Cluster lists keyed by zoom level, so returning to a zoom reuses its groups; setRoute()
     * clears it.
     */
    private HashMap clusterCache;
    /**
     * Every session station that has a coordinate, wrapped in a StationDistance; built on the
     * first pass that finds session items.
     */
    private ArrayList allStations;

    /**
     * Set by requestRefresh() and consumed by run(), so a request made during a pass is not lost
     * when the loop decides whether it may block.
     */
    private boolean refreshPending;
    /**
     * Widened view box used to keep only visible groups; all four coordinates at zero means the
     * bounds have not been read yet.
     */
    private GeoPoint viewNorthEast;
    private GeoPoint viewSouthWest;
    /**
     * Debounce time: each REFRESH, filter or bounds request moves nextRefreshTime this far ahead,
     * and run() sleeps this long while the session has no stations.
     */
    private int refreshDelayMs;
    private long nextRefreshTime;
    private long lastRefreshTime;

    /**
     * Loader started by the last pass; requestRefresh(), stopThread() and the next pass cancel it.
     */
    private MarkerLoader pendingLoader;
    private MarkerLoader activeLoader;

    private SegmentCrossing intersector;
    /**
     * Reference point for ordering all stations: it starts at latitude 90 and longitude 0, and
     * run() lowers the latitude to the smallest station latitude and raises the longitude to the
     * largest station longitude above 0.
     */
    private GeoPoint extent = new GeoPoint(90.0, 0.0);

    /**
     * Reasons why the station map view needs a refresh.
     */
    public enum UpdateReason {
        CHANGE_FILTER,
        CHANGE_MAP_BOUNDS,
        REFRESH,
        CHANGE_ROUTE
    }

    /**
     * Loads the five pin images once, sets up empty caches and lists, and registers a callback so
     * filter selections made in the view arrive as CHANGE_FILTER requests.
     */
    public ClusterUpdater(ProductFilterView mapView) {
        nisPin = ImageLoader.getInstance().load("nis_petrol_pin.png");
        gazpromPin = ImageLoader.getInstance().load("gazprom_petrol_pin.png");
        nisGroupPin = ImageLoader.getInstance().load("nis_petrol_group_pin.png");
        gazpromGroupPin = ImageLoader.getInstance().load("gazprom_petrol_group_pin.png");
        commonGroupPin = ImageLoader.getInstance().load("station_petrol_comon_group_pin.png");
        iconCache = new HashMap();
        map = mapView;
        this.running = true;
        this.needsRebuild = true;
        this.groups = new ArrayList();
        this.clusters = new ArrayList();
        this.filterChanged = false;
        this.additionalServiceFilter = new ArrayList();
        this.derivativeServiceFilter = new ArrayList();
        this.idle = false;
        this.clusterCache = new HashMap();
        this.allStations = null;
        this.refreshPending = false;
        this.viewNorthEast = new GeoPoint(0.0, 0.0);
        this.viewSouthWest = new GeoPoint(0.0, 0.0);
        this.refreshDelayMs = 400;
        this.nextRefreshTime = 0;
        this.lastRefreshTime = 0;
        setPriority(Thread.MIN_PRIORITY);

        mapView.registerServiceCallback(new ServiceCallback() {
            @Override
            public void deliver(ServiceCallback.ServiceType type, ArrayList data) {
                // A null type, and any type other than the two cases below, is ignored.
                if (type == null) {
                    return;
                }
                switch (type) {
                    case ADDITIONAL_SERVICE:
                        // Only stored here; run() applies it on its next pass.
                        additionalFilter = data;
                        requestRefresh(UpdateReason.CHANGE_FILTER);
                        break;
                    case DERIVATIVE:
                        derivativeFilter = data;
                        requestRefresh(UpdateReason.CHANGE_FILTER);
                }
            }
        });
    }

    /**
     * Returns the icon for a group of stationCount stations and caches it on first use. A single
     * station gets the Gazprom pin for GAZPROM and the NIS pin for any other or null vendor; a
     * group gets the Gazprom, common or NIS group pin with the count drawn on it in white.
     */
    private MapIcon createPinIcon(int stationCount, PetrolStation.Vendor vendor) {
        String cacheKey = stationCount + "_";
        if (vendor != null) {
            cacheKey += vendor.toString();
        }
        if (iconCache.get(cacheKey) != null) {
            return (MapIcon) iconCache.get(cacheKey);
        }

        if (stationCount == 1) { // single marker
            MapIcon pinIcon;
            if (vendor != null) {
                pinIcon = switch (vendor) {
                    case GAZPROM -> MapIcon.fromImage(gazpromPin, false);
                    default -> MapIcon.fromImage(nisPin, false);
                };
            } else {
                pinIcon = MapIcon.fromImage(nisPin, false);
            }
            iconCache.put(cacheKey, pinIcon);
            return pinIcon;
        }

        MapIcon groupIcon;
        if (vendor != null) {
            groupIcon = switch (vendor) {
                case GAZPROM -> MapIcon.fromImage(gazpromGroupPin, false);
                case COMMON -> MapIcon.fromImage(commonGroupPin, false);
                default -> MapIcon.fromImage(nisGroupPin, false);
            };
        } else {
            groupIcon = MapIcon.fromImage(nisGroupPin, false);
        }
        int iconWidth = groupIcon.getWidth();
        Image canvasImage = Image.create(iconWidth, groupIcon.getHeight(), 0);
        DisplayItem paint = canvasImage.getGraphics();
        paint.drawItem(groupIcon, 0, 0);
        paint.setAlpha(255);
        paint.setColor(0xffffff);
        String labelText = String.valueOf(stationCount);
        int labelLen = labelText.length();
        // Longer counts get smaller text: 7 uses 2.6, 42 uses 2.0 and 123 uses 1.6.
        float labelSize = labelLen == 1 ? 2.6f : (labelLen == 2 ? 2.0f : 1.6f);
        Font font = Font.create("native:MainRegular", labelSize);
        int labelWidth = font.stringWidth(labelText);
        // Places the label within the left half of the icon plus 5 pixels; for an icon 40 wide and
        // a label 10 wide, (20 + 5 - 10) / 2 gives 7 by integer division. A label wider than that
        // area starts at 0.
        int marginX = (iconWidth / 2 + 5 - labelWidth) / 2;
        if (marginX < 0) marginX = 0;
        paint.setFont(font);
        paint.drawString(String.valueOf(stationCount), marginX, 12);
        MapIcon result = MapIcon.fromImage(canvasImage, false);
        iconCache.put(cacheKey, result);
        return result;
    }

    /**
     * Groups nearby stations into clusters based on the zoom level.
     */
    private ArrayList clusterStations(ArrayList allStations, int zoomLevel) {
        // The cache is keyed by zoom alone; setRoute() clears it when the route, and with it the
        // input list, changes.
        if (clusterCache.get(zoomLevel) != null) {
            return (ArrayList) clusterCache.get(zoomLevel);
        }
        // A station joins the current cluster when its distance from the cluster's seed is not
        // above this zoom-dependent threshold.
        double distThreshold = GeoUtils.resolutionForZoom(zoomLevel);
        ArrayList clusterList = new ArrayList();
        ArrayList unprocessed = new ArrayList();
        unprocessed.addAll(allStations);
        // The first station seeds the first cluster; an empty list makes get(0) throw, which run()
        // catches and logs. The seed stays in unprocessed, so the scan below adds it at distance
        // zero.
        StationDistance current = (StationDistance) unprocessed.get(0);
        MapState currentCluster = new MapState(current.getStation().getCoord(), new ArrayList());
        clusterList.add(currentCluster);
        // clusterVendor selects the pin, sameVendor is what the other stations are compared with
        PetrolStation.Vendor clusterVendor = current.getStation().getVendor();
        PetrolStation.Vendor sameVendor = clusterVendor == null ? PetrolStation.Vendor.UNKNOWN : clusterVendor;
        // Greedy scan: stations within the threshold of the seed join the current cluster and are
        // removed. The first station beyond it closes the current cluster, seeds the next one, and
        // the rest are reordered with sortMarkersByDistance relative to it before the scan
        // restarts. The loop ends when a full scan finds no far station or nothing remains.
        while (true) {
            Iterator it = unprocessed.iterator();
            boolean found = false;
            while (it.hasNext()) {
                StationDistance sd = (StationDistance) it.next();
                PetrolStation station = sd.getStation();
                if (!(Math.abs(GeoUtils.distanceKm(station.getCoord().getLat(), station.getCoord().getLon(), current.getStation().getCoord().getLat(), current.getStation().getCoord().getLon())) > distThreshold)) {
                    currentCluster.getStations().add(station);
                    // A station whose vendor differs from the seed's makes the group a common one;
                    // a null seed vendor is compared as UNKNOWN, so a null station vendor never
                    // matches it.
                    if (!sameVendor.equals(station.getVendor())) {
                        clusterVendor = PetrolStation.Vendor.COMMON;
                    }
                    it.remove();
                } else {
                    // Closes the finished cluster with its center and icon; the last cluster is
                    // closed after the loop.
                    updateClusterCenter(currentCluster);
                    currentCluster.setMarker(createPinIcon(currentCluster.getStations().size(), clusterVendor));
                    currentCluster = new MapState(station.getCoord(), new ArrayList());
                    currentCluster.getStations().add(station);
                    clusterList.add(currentCluster);
                    it.remove();
                    GeoUtils.sortMarkersByDistance(unprocessed, station.getCoord());
                    clusterVendor = sd.getStation().getVendor();
                    sameVendor = clusterVendor == null ? PetrolStation.Vendor.UNKNOWN : clusterVendor;
                    current = sd;
                    found = true;
                    break;
                }
            }
            if (!found || unprocessed.isEmpty()) break;
        }
        updateClusterCenter(currentCluster);
        currentCluster.setMarker(createPinIcon(currentCluster.getStations().size(), clusterVendor));
        clusterCache.put(zoomLevel, clusterList);
        return clusterList;
    }

    /**
     * Filters cluster stations by additional and derivative service filters.
     */
    private ArrayList filterClusters(ArrayList clusters) {
        ArrayList filtered = new ArrayList();
        // With no service filter the clusters pass through unchanged. Otherwise each cluster is
        // copied with only its matching stations, its icon is rebuilt for the smaller count, and
        // clusters left with no match are dropped.
        if ((additionalServiceFilter == null || additionalServiceFilter.size() <= 0) && (derivativeServiceFilter == null || derivativeServiceFilter.size() <= 0)) {
            filtered.clear();
            filtered.addAll(clusters);
        } else {
            filtered.clear();
            RequirementChecker checker = new RequirementChecker();
            PetrolStation.Vendor pinVendor = null;
            for (MapState cluster : (ArrayList<MapState>) clusters) {
                // The copy keeps the cluster's location, which MarkerLoader uses as the key in
                // addedGroups.
                MapState clusterCopy = new MapState(cluster.getLocation(), new ArrayList());
                boolean hasMatch = false;
                PetrolStation.Vendor firstVendor = null;
                for (PetrolStation station : (ArrayList<PetrolStation>) cluster.getStations()) {
                    if (checker.matches(station, additionalServiceFilter, derivativeServiceFilter)) {
                        if (firstVendor == null) {
                            // The first match sets the pin vendor, UNKNOWN when its brand is null;
                            // any later match with another vendor makes it COMMON. Example:
                            // matches NIS, NIS and GAZPROM give a common group pin labelled 3.
                            pinVendor = station.getPetrolStationBrand() == null ? PetrolStation.Vendor.UNKNOWN : station.getVendor();
                            firstVendor = pinVendor;
                        }
                        if (!firstVendor.equals(station.getVendor())) {
                            pinVendor = PetrolStation.Vendor.COMMON;
                        }
                        clusterCopy.getStations().add(station);
                        hasMatch = true;
                    }
                }
                if (hasMatch) {
                    clusterCopy.setMarker(createPinIcon(clusterCopy.getStations().size(), pinVendor));
                    filtered.add(clusterCopy);
                }
            }
        }
        return filtered;
    }

    /**
     * Map input listener that refreshes the map layers and ignores the event.
     */
    private static void updateLayers(Separator mapView, InputEvent event) {
        mapView.refreshLayers();
    }

    private void readViewBounds(Separator mapView) {
        viewSouthWest = mapView.getBounds().getSouthWest();
        viewNorthEast = mapView.getBounds().getNorthEast();
    }

    /**
     * Called on the UI thread from run(): removes every marker and, when the map is visible and
     * has an overlay, refreshes the overlay; a failure there is printed, not rethrown.
     */
    private void refreshViewport(Separator mapView) {
        mapView.clearMarkers();
        if (mapView.isVisible()) {
            if (!(map.getOverlay() == null)) {
                try {
                    map.refreshOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the center point of a cluster to the midpoint of its first and last station.
     */
    private void updateClusterCenter(MapState cluster) {
        // Example: first station (44.0, 20.0) and last (45.0, 21.0) give (44.5, 20.5). A cluster
        // of one keeps its seed coordinate.
        if (cluster != null && cluster.getStations() != null && cluster.getStations().size() > 1) {
            int lastIdx = cluster.getStations().size() - 1;
            double lonSum = ((PetrolStation) cluster.getStations().get(0)).getCoord().getLon() + ((PetrolStation) cluster.getStations().get(lastIdx)).getCoord().getLon();
            double latSum = ((PetrolStation) cluster.getStations().get(0)).getCoord().getLat() + ((PetrolStation) cluster.getStations().get(lastIdx)).getCoord().getLat();
            cluster.setLocation(new GeoPoint(latSum / 2.0, lonSum / 2.0));
        }
    }

    /**
     * Checks whether a point falls within a geographic bounding box.
     */
    public boolean isPointBetween(GeoPoint sw, GeoPoint ne, GeoPoint point) {
        // Bounds are exclusive. When sw latitude is not below ne latitude, a point passes if its
        // latitude lies between 0 and ne or between sw and 0. Longitude has no such case: if sw
        // longitude is not below ne longitude, no point passes.
        boolean latInRange = (sw.getLat() < ne.getLat())
                ? (sw.getLat() < point.getLat() && point.getLat() < ne.getLat())
                : (0 < point.getLat() && point.getLat() < ne.getLat()) || (sw.getLat() < point.getLat() && point.getLat() < 0);
        boolean lonInRange = sw.getLon() < ne.getLon() && sw.getLon() < point.getLon() && point.getLon() < ne.getLon();
        return latInRange && lonInRange;
    }

    /** Sets the route and marks the clusters for rebuilding. */
    public void setRoute(Registry routeData) {
        this.routeData = routeData;
        this.needsRebuild = true;
        // The cached clusters were built for the old route. No notify is sent, so the new route
        // takes effect on the next pass of run().
        clusterCache.clear();
    }

    /**
     * Shuts down the cluster updater thread.
     */
    public void stopThread() {
        running = false;
        if (pendingLoader != null) {
            pendingLoader.cancel();
        }
        if (activeLoader != null) {
            activeLoader.cancel();
        }
        // Wakes run() if it is blocked on the monitor, so it can see that running is false; the
        // loop exits after its current pass.
        synchronized (monitor) {
            monitor.notifyAll();
        }
    }

    /**
     * Requests a map refresh for the given reason.
     */
    public void requestRefresh(UpdateReason requestReason) {
        // REFRESH only moves the deadline, so calls closer together than refreshDelayMs keep
        // postponing the pass. CHANGE_FILTER also sets filterChanged, which skips the wait and
        // forces a full redraw. CHANGE_ROUTE forces a rebuild without moving the deadline. The
        // remaining reason, CHANGE_MAP_BOUNDS, forces a rebuild and moves the deadline.
        if (requestReason != null) switch (requestReason) {
            case REFRESH:
                nextRefreshTime = System.currentTimeMillis() + refreshDelayMs;
                break;
            case CHANGE_FILTER:
                filterChanged = true;
                nextRefreshTime = System.currentTimeMillis() + refreshDelayMs;
                break;
            case CHANGE_ROUTE:
                needsRebuild = true;
                filterChanged = true;
                idle = false;
                break;
            default:
                idle = false;
                needsRebuild = true;
                nextRefreshTime = System.currentTimeMillis() + refreshDelayMs;
                break;
        }
        // Set even for a null reason. The loader from the last pass is cancelled because its
        // groups are about to be replaced.
        refreshPending = true;
        if (pendingLoader != null) {
            pendingLoader.cancel();
        }
        synchronized (monitor) {
            monitor.notifyAll();
        }
    }

    /**
     * Main processing loop for cluster updates.
     */
    @Override
    public void run() {
        // The map widget is fetched once, on this thread, and used on every pass.
        Separator mapView = map.getMap();
        MapInit.addListener((InputEvent event) -> updateLayers(mapView, event));
        additionalServiceFilter = new ArrayList();
        intersector = new SegmentCrossing();
        int prevZoom = 1;
        while (running) {
            // No session stations yet: poll every refreshDelayMs until they arrive.
            if (SessionState.getInstance().getItems() == null || SessionState.getInstance().getItems().isEmpty()) {
                try {
                    sleep(refreshDelayMs);
                } catch (InterruptedException e) {
                    Logger.error(e);
                }
            } else {
                // True when the view delivered filter lists that no pass has applied yet.
                boolean hasNewFilter = (additionalFilter != null || derivativeFilter != null);
                // A pending request survives, and a request that moved the deadline since the
                // previous pass (lastRefreshTime no longer equals nextRefreshTime) is pending too.
                refreshPending = refreshPending || lastRefreshTime != nextRefreshTime;
                // Nothing has changed since the last pass, so block until requestRefresh() or
                // stopThread() notifies.
                if (!hasNewFilter && idle && !refreshPending) {
                    synchronized (monitor) {
                        try {
                            monitor.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    idle = false;
                }
                // Debounce: waits until nextRefreshTime and checks again after each wake, since a
                // new request may move the deadline; a filter change skips the wait.
                while (!filterChanged) {
                    long delay = nextRefreshTime - System.currentTimeMillis();
                    if (delay < 1) break;
                    synchronized (monitor) {
                        try {
                            monitor.wait(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Records the deadline just served, so a later request that moves nextRefreshTime
                // counts as pending on the next pass.
                lastRefreshTime = nextRefreshTime;
                if (!hasNewFilter && idle && !refreshPending) {
                    continue;
                }
                refreshPending = false;
                ArrayList layers = new ArrayList();
                // The loop may go idle after this pass only if no new filter lists arrived.
                idle = additionalFilter == null && derivativeFilter == null;
                if (additionalFilter != null) {
                    additionalServiceFilter = additionalFilter;
                    additionalFilter = null;
                }
                if (derivativeFilter != null) {
                    derivativeServiceFilter = derivativeFilter;
                    derivativeFilter = null;
                }
                // Clamped to 4..14, so zoom 2 clusters as 4 and zoom 17 as 14. The clamped value
                // is also compared with prevZoom, so zoom changes wholly above 14 or below 4 do
                // not count as changes.
                int zoom = (int) mapView.getZoom();
                try {
                    if (zoom < 4) {
                        zoom = 4;
                    } else if (zoom > 14) {
                        zoom = 14;
                    }
                    // Built from the session items, leaving out stations without a coordinate,
                    // then reordered relative to extent; this first build forces a rebuild and a
                    // full redraw.
                    if (allStations == null) {
                        allStations = new ArrayList();
                        Iterator it = SessionState.getInstance().getItems().iterator();
                        while (it.hasNext()) {
                            PetrolStation station = (PetrolStation) it.next();
                            if (station.getCoord() != null) {
                                if (extent.getLon() < station.getCoord().getLon()) {
                                    extent.setLon(station.getCoord().getLon());
                                }
                                if (extent.getLat() > station.getCoord().getLat()) {
                                    extent.setLat(station.getCoord().getLat());
                                }
                                allStations.add(new StationDistance(0.0, station));
                            }
                        }
                        GeoUtils.sortMarkersByDistance(allStations, extent);
                        needsRebuild = true;
                        filterChanged = true;
                    }
                    // Bounds not read yet: reads them on the UI thread up to 16 times, with 15
                    // pauses of 200 ms (3 seconds at most), until any coordinate is nonzero.
                    if (viewNorthEast.getLat() == 0.0 && viewNorthEast.getLon() == 0.0
                            && viewSouthWest.getLat() == 0.0 && viewSouthWest.getLon() == 0.0) {
                        int retry = 0;
                        while (true) {
                            App.instance().runOnUiWait(() -> readViewBounds(mapView));
                            if (viewNorthEast.getLat() != 0.0 || viewNorthEast.getLon() != 0.0
                                    || viewSouthWest.getLat() != 0.0 || viewSouthWest.getLon() != 0.0) {
                                break;
                            }
                            int attempt = retry + 1;
                            if (retry == 15) break;
                            sleep(200);
                            retry = attempt;
                        }
                    }
                    if (needsRebuild) {
                        groups = new ArrayList();
                        clusters = new ArrayList();
                        // Widens the view box by half its width and height on each side, so groups
                        // just off screen are kept; a longitude span of 20 to 22 becomes 19 to 23.
                        // With no positive latitude span the previous box is kept.
                        double latRange = mapView.getBounds().getNorthEast().getLat() - mapView.getBounds().getSouthWest().getLat();
                        if (latRange > 0.0) {
                            viewSouthWest = mapView.getBounds().getSouthWest();
                            viewNorthEast = mapView.getBounds().getNorthEast();
                            double lonOffset = (viewNorthEast.getLon() - viewSouthWest.getLon()) / 2.0;
                            double latOffset = (viewNorthEast.getLat() - viewSouthWest.getLat()) / 2.0;
                            viewNorthEast.setLon(viewNorthEast.getLon() + lonOffset);
                            viewSouthWest.setLon(viewSouthWest.getLon() - lonOffset);
                            viewNorthEast.setLat(viewNorthEast.getLat() + latOffset);
                            viewSouthWest.setLat(viewSouthWest.getLat() - latOffset);
                        }
                        ArrayList matchingStations = new ArrayList();
                        // With a route, a station must lie in the route's south-west and
                        // north-east box padded by 0.5 on each side and pass
                        // PolylineProximity.isNearRoute against the step points with 500.0. A
                        // station with a route-check segment must also cross a segment between two
                        // consecutive route items.
                        if (routeData != null) {
                            ArrayList stationsCopy = new ArrayList();
                            stationsCopy.addAll(allStations);
                            GeoPoint[] points = new GeoPoint[]{routeData.getSouthwest(), routeData.getNortheast()};
                            for (StationDistance sd : (ArrayList<StationDistance>) stationsCopy) {
                                if (sd.getStation() != null && intersector.crossesRoute(points, sd.getStation())) {
                                    boolean withinRange = PolylineProximity.isNearRoute(sd.getStation().getCoord(), routeData.getStepPoints(), false, false, 500.0);
                                    if (withinRange) {
                                        if (sd.getStation().getRouteCheckSegment() != null) {
                                            // Walks consecutive pairs of route items and stops at
                                            // the first crossing, so a station is added at most
                                            // once.
                                            ProjectedPoint prevStop = (ProjectedPoint) routeData.getItems().get(0);
                                            for (int i = 1; i < routeData.getItems().size(); i++) {
                                                ProjectedPoint nextStop = (ProjectedPoint) routeData.getItems().get(i);
                                                PointPair stopSegment = new PointPair(prevStop, nextStop);
                                                if (SegmentIntersector.segmentsIntersect(sd.getStation().getRouteCheckSegment(), stopSegment)) {
                                                    matchingStations.add(sd);
                                                    break;
                                                }
                                                prevStop = nextStop;
                                            }
                                        } else {
                                            matchingStations.add(sd);
                                        }
                                    }
                                }
                            }
                        } else {
                            matchingStations.addAll(allStations);
                        }
                        // Clusters use the clamped zoom; only groups whose location falls strictly
                        // inside the widened box are kept.
                        ArrayList clustered = clusterStations(matchingStations, zoom);
                        for (MapState group : (ArrayList<MapState>) clustered) {
                            boolean inView = isPointBetween(viewSouthWest, viewNorthEast, group.getLocation());
                            if (inView) {
                                groups.add(group);
                            }
                        }
                    }
                    layers = new ArrayList();
                    // Filtering runs on every pass, including when groups were kept from an
                    // earlier rebuild, so a filter change needs no new clustering.
                    layers.addAll(filterClusters(groups));
                } catch (Exception e) {
                    // Any failure in the steps above is logged and leaves layers empty.
                    Logger.error(e);
                }
                // Cancels the previous loader, so it adds no more groups once the new one starts.
                if (pendingLoader != null) {
                    pendingLoader.cancel();
                }
                if (activeLoader != null) {
                    activeLoader.cancel();
                }
                GeoPoint center = SessionState.getInstance().getOrigin();
                // Full redraw when filters changed, or when the zoom changed and there is
                // something to show: markers are cleared on the UI thread, and addedGroups and the
                // icon cache are emptied so every group is added again. Otherwise markers stay,
                // and MarkerLoader adds only groups whose location is new.
                if (filterChanged || prevZoom != zoom && layers.size() > 0) {
                    App.instance().runOnUiWait(() -> refreshViewport(mapView));
                    addedGroups.clear();
                    iconCache.clear();
                    filterChanged = false;
                    needsRebuild = false;
                    prevZoom = zoom;
                } else {
                    // A zoom change that produced no layers leaves needsRebuild set, so the next
                    // pass clusters again.
                    if (prevZoom == zoom || layers.size() != 0) {
                        needsRebuild = false;
                    } else {
                        needsRebuild = true;
                    }
                }
                // The loader starts itself with no delay and is cancelled by the next request or
                // pass.
                pendingLoader = new MarkerLoader(layers, map, center, routeData, 0);
            }
        }
        // Reached only after running has been cleared.
        try {
            sleep(refreshDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}

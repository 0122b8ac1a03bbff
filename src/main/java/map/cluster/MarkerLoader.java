/*
 * Adds a list of map groups to the map from a thread of its own, along with the route's points
 * when there are any, posting each change to the UI thread. The thread starts in the constructor.
 * cancel() clears a volatile flag that is checked after the initial pause, before each group and
 * inside every posted task, so a cancelled loader stops adding groups, including from tasks
 * already queued.
 */
package map.cluster;

import app.portal.model.GeoPoint;
import logging.Logger;
import app.widget.App;
import app.screens.ProductFilterView;
import app.state2.Registry;
import app.station.MapState;
import app.station.ProjectedPoint;

import java.util.ArrayList;
import java.util.HashMap;

public class MarkerLoader extends Thread {
    private final ArrayList markers;
    private final ProductFilterView map;
    private final GeoPoint center;
    private Registry routeData;
    private volatile boolean running;
    private int delayMs;

    public MarkerLoader(
            ArrayList markers,
            ProductFilterView map,
            GeoPoint center,
            Registry routeData,
            int delayMs
    ) {
        this.markers = markers;
        this.map = map;
        this.center = center;
        this.routeData = routeData;
        this.delayMs = delayMs;
        running = true;
        start();
    }

    private void showRoutePins(ProjectedPoint[] routePoints) {
        if (!running) {
            return;
        }
        map.getMap().setPins(routePoints);
    }

    private void addGroupMarker(MapState group) {
        if (!running) {
            return;
        }

        // Shared with ClusterUpdater, which clears it on a full redraw; a group already in the map
        // is never added twice, nor a filtered copy of it, which keeps the group's location.
        HashMap added = ClusterUpdater.addedGroups;
        if (added.get(group.getLocation()) == null) {
            map.addMarker(group);
            added.put(group.getLocation(), true);
        }
    }

    public void cancel() {
        running = false;
    }

    @Override
    public void run() {
        try {
            // ClusterUpdater passes 0, so loading starts at once.
            sleep(delayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!running) {
            return;
        }

        try {
            // A route with items is drawn with stroke width 5, and its items become pins; the
            // array is filled here so the UI task gets its own copy of the list.
            if (routeData != null && routeData.getItems() != null && routeData.getItems().size() > 0) {
                map.getMap().setStrokeWidth(5);
                map.getMap().setStrokeColor(0x5757ff);

                ArrayList routePoints = routeData.getItems();
                ProjectedPoint[] pinArray = new ProjectedPoint[routePoints.size()];
                for (int i = 0; i < routePoints.size(); i++) {
                    pinArray[i] = (ProjectedPoint) routePoints.get(i);
                }

                App.instance().runOnUi(() -> showRoutePins(pinArray));
            }

            for (MapState group : (ArrayList<MapState>) markers) {
                if (!running) {
                    return;
                }

                App.instance().runOnUi(() -> addGroupMarker(group));
                // A 1 ms pause separates the posts, so a cancel() can take effect between groups.
                sleep(1);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}

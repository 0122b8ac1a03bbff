/*
 * Checks whether a station lies inside a route's bounding box padded by 0.5 on each side, using
 * exclusive bounds and the same latitude and longitude rules as ClusterUpdater.isPointBetween.
 */
package map.cluster;

import app.portal.model.GeoPoint;
import app.portal.model.PetrolStation;

public class SegmentCrossing {

    public boolean crossesRoute(GeoPoint[] segment, PetrolStation candidate) {
        // segment[0] is taken as the south-west corner and segment[1] as the north-east; a station
        // without a coordinate never matches.
        GeoPoint nePoint = new GeoPoint(segment[1].getLat() + 0.5, segment[1].getLon() + 0.5);
        GeoPoint swPoint = new GeoPoint(segment[0].getLat() - 0.5, segment[0].getLon() - 0.5);

        if (candidate.getCoord() == null) {
            return false;
        }

        return isPointBetween(swPoint, nePoint, candidate.getCoord());
    }

    public boolean isPointBetween(GeoPoint sw, GeoPoint ne, GeoPoint point) {
        boolean withinLat = (sw.getLat() < ne.getLat())
                ? (sw.getLat() < point.getLat() && point.getLat() < ne.getLat())
                : (0 < point.getLat() && point.getLat() < ne.getLat())
                || (sw.getLat() < point.getLat() && point.getLat() < 0);
        boolean withinLon = sw.getLon() < ne.getLon()
                && sw.getLon() < point.getLon()
                && point.getLon() < ne.getLon();

        return withinLat && withinLon;
    }
}

/*
 * Computes great-circle distances in kilometres and sorts station lists by their distance from a
 * user position. Both sort methods work the same way: they first write a fresh distance into each
 * element when a position is given, then sort ascending on that stored value. Because the distance
 * lives on the elements, callers can re-sort without a position and keep the previous order key.
 * Two lookup tables map map zoom levels to fixed resolution and scale values.
 */
package geo;

import app.portal.model.GeoPoint;
import app.portal.model.PetrolStation;
import app.station.StationDistance;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import numeric.MathFunctions;

public abstract class GeoUtils
{
    public static double toRadians(double degree) {
        return(degree * Math.PI / 180.0);
    }

    public static double toDegrees(double rad) {
        return((rad * 180.0) / Math.PI);
    }

    /**
     * Uses the spherical law of cosines to get the central angle in degrees. Multiplying by 60 and
     * 1.1515 turns that angle into statute miles, and 1.609344 turns miles into km. Example: two
     * points one degree of latitude apart on the same meridian give an angle of 1, so 60 * 1.1515
     * = 69.09 miles, which is about 111.19 km.
     */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(theta));
        dist = toDegrees(MathFunctions.acos(dist)) * 60 * 1.1515;
        dist = dist * 1.609344;
        return dist;
    }

    /**
     * Any exception, such as a null point, is printed and reported as 9999 km, so the pair sorts
     * far away instead of aborting a sort.
     */
    public static double distanceBetween(GeoPoint from, GeoPoint to) {
        try {
            return distanceKm(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
            return 9999d;
        }
    }

    /**
     * Zooms 0 and 1 share 1280, and each level halves the value down to 5 at zoom 9. Every zoom
     * above 13, and every negative zoom, falls to the default 0.01.
     */
    public static double resolutionForZoom(int zoom)
    {
        switch (zoom)
        {
            case 0:
            case 1:
                return 1280;
            case 2:
                return 640;
            case 3:
                return 320;
            case 4:
                return 160;
            case 5:
                return 80;
            case 6:
                return 40;
            case 7:
                return 20;
            case 8:
                return 10;
            case 9:
                return 5;
            case 10:
                return 2;
            case 11:
                return 1;
            case 12:
                return 0.25;
            case 13:
                return 0.1;
            default:
                return 0.01;
        }
    }

    /**
     * From zoom 13 to 18 the values halve (12, 6, 3, 1.48, 0.74, 0.37). Zooms above 18 and
     * negative zooms get 0.19.
     */
    public static double scaleForZoom(int zoom)
    {
        switch (zoom)
        {
            case 0:
            case 1:
                return 21282;
            case 2:
                return 16355;
            case 3:
                return 10064d;
            case 4:
                return 5540d;
            case 5:
                return 2909d;
            case 6:
                return 1485d;
            case 7:
                return 752d;
            case 8:
                return 378d;
            case 9:
                return 190d;
            case 10:
                return 95d;
            case 11:
                return 48d;
            case 12:
                return 24d;
            case 13:
                return 12d;
            case 14:
                return 6d;
            case 15:
                return 3d;
            case 16:
                return 1.48;
            case 17:
                return 0.74;
            case 18:
                return 0.37;
            default:
                return 0.19;
        }

    }

    /**
     * Every element must be a StationDistance, or the cast throws ClassCastException. The method
     * is static synchronized, so it and sortStationsByDistance never run at the same time.
     */
    public static synchronized void sortMarkersByDistance(final ArrayList markers, GeoPoint userPos)
    {
        if (markers == null || markers.isEmpty()) return;

        if (userPos != null)
        {
            for (Object o1 : markers)
            {
                StationDistance stationDistance = (StationDistance) o1;

                // Entries without a station or coordinates keep whatever distance they already had
                // and still take part in the sort.
                if (stationDistance.getStation() == null || stationDistance.getStation().getCoord() == null) continue;

                stationDistance.setDistance(Math.abs(GeoUtils.distanceKm(stationDistance.getStation().getCoord().getLatitude(), stationDistance.getStation().getCoord().getLongitude(),
                                                                       userPos.getLatitude(), userPos.getLongitude())));
            }
        }

        // Collections.sort is stable, so entries at equal distance keep their relative order.
        Collections.sort(markers, (o1, o2) -> compareMarkers((StationDistance) o1, (StationDistance) o2));
    }

    private static int compareStops(PetrolStation m1, PetrolStation m2)
    {
        return Double.compare(m1.getDistanceFromUser(), m2.getDistanceFromUser());
    }

    private static int compareMarkers(StationDistance m1, StationDistance m2)
    {
        return Double.compare(m1.getDistance(), m2.getDistance());
    }

    /**
     * With computeDist false, or with no user position, the list is only reordered by the
     * distanceFromUser values already stored. Every element must be a PetrolStation.
     */
    public static synchronized void sortStationsByDistance(List markers, GeoPoint userPos, boolean computeDist) {

        if (markers == null || markers.isEmpty()) return;

        if (computeDist && userPos != null)
        {
            for (Object o1 : markers)
            {
                PetrolStation marker = (PetrolStation) o1;

                if (marker.getCoord() == null) continue;

                marker.setDistanceFromUser(Math.abs(GeoUtils.distanceKm(marker.getCoord().getLatitude(), marker.getCoord().getLongitude(), userPos.getLatitude(), userPos.getLongitude())));
            }
        }

        Collections.sort(markers, (o1, o2) -> compareStops((PetrolStation) o1, (PetrolStation) o2));
    }
}

/*
 * Extends a geographic point with radian copies of its latitude and longitude. GeoUtils.toRadians
 * recomputes them in the constructor and in each overridden coordinate setter, so the cached
 * radians follow every change made through these setters.
 */
package app.station;

import app.portal.model.GeoPoint;
import geo.GeoUtils;

public class ProjectedPoint extends GeoPoint {

    private double latRadians;
    private double lonRadians;

    public ProjectedPoint(double latitude, double longitude) {
        super(latitude, longitude);
        updateRadians();
    }

    /**
     * Recomputes both values even when only one coordinate changed. The setters call it after
     * super so that it reads the new degree value.
     */
    private void updateRadians() {
        latRadians = GeoUtils.toRadians(getLatitude());
        lonRadians = GeoUtils.toRadians(getLongitude());
    }

    @Override
    public void setLatitude(double latitude) {
        super.setLatitude(latitude);
        updateRadians();
    }

    @Override
    public void setLongitude(double longitude) {
        super.setLongitude(longitude);
        updateRadians();
    }

    public double getLatRadians() {
        return latRadians;
    }

    public double getLonRadians() {
        return lonRadians;
    }
}

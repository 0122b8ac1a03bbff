package app.station;

import app.portal.model.GeoPoint;
import geo.GeoUtils;

public class ProjectedPoint extends GeoPoint {

    private double projectedX;
    private double projectedY;

    public ProjectedPoint(double latitude, double longitude) {
        super(latitude, longitude);
        projectCoordinates();
    }

    /**
     * The projected values are recomputed from the current coordinates whenever latitude or
     * longitude changes. X comes from latitude and Y from longitude.
     */
    private void projectCoordinates() {
        projectedX = GeoUtils.toRadians(getLatitude());
        projectedY = GeoUtils.toRadians(getLongitude());
    }

    @Override
    public void setLatitude(double latitude) {
        super.setLatitude(latitude);
        projectCoordinates();
    }

    @Override
    public void setLongitude(double longitude) {
        super.setLongitude(longitude);
        projectCoordinates();
    }

    public double getProjectedX() {
        return projectedX;
    }

    public double getProjectedY() {
        return projectedY;
    }
}

package app.map;

import app.portal.model.GeoPoint;

/* Stand-in for the bounding box of the maps library (which can't be had here): the south-west and north-east corners of an area. */
public class BoundingBox {
    private final GeoPoint southWest;
    private final GeoPoint northEast;

    public BoundingBox(GeoPoint southWest, GeoPoint northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public GeoPoint getSouthWest() {
        return southWest;
    }

    public GeoPoint getNorthEast() {
        return northEast;
    }

    public GeoPoint getMin() {
        return getSouthWest();
    }

    public GeoPoint getMax() {
        return getNorthEast();
    }

    @Override
    public String toString() {
        return "[" + southWest.getLatitude() + "," + southWest.getLongitude() + " - "
                + northEast.getLatitude() + "," + northEast.getLongitude() + "]";
    }
}

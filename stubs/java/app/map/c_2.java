/*
 * The projected flag travels with every copy and every shift by j, and g_2.toMercator reads it to
 * pass projected coordinates through unchanged.
 */
package app.map;

import app.portal.model.GeoPoint;

/*
 * Stand-in for the coordinate of the maps library (which can't be had here): latitude and longitude,
 * in degrees, or in Mercator metres (northing, easting) once projected.
 */
public class c_2 extends GeoPoint {
    private boolean projected;

    public c_2(double latitude, double longitude, boolean projected) {
        setLatitude(latitude);
        setLongitude(longitude);
        this.projected = projected;
    }

    public c_2(c_2 other) {
        this(other.getLatitude(), other.getLongitude(), other.f());
    }

    public double d() {
        return getLatitude();
    }

    public double e() {
        return getLongitude();
    }

    /** Whether the values are projected. */
    public boolean f() {
        return projected;
    }

    public void g(double latitude) {
        setLatitude(latitude);
    }

    public void h(double longitude) {
        setLongitude(longitude);
    }

    public void i(boolean projected) {
        this.projected = projected;
    }

    /** This coordinate moved by the differences. */
    public c_2 j(double latitude, double longitude) {
        return new c_2(getLatitude() + latitude, getLongitude() + longitude, projected);
    }

    @Override
    public String toString() {
        return "{" + getLatitude() + ", " + getLongitude() + (projected ? ", projected}" : "}");
    }
}

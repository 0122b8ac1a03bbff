/*
 * The spans g and h are northeast minus southwest, and k_2.j divides by them to turn a coordinate
 * into pixels.
 */
package app.map;

/* Stand-in for the bounding box of the maps library (which can't be had here) under its other name: its corners are coordinates. */
public class a_2 extends BoundingBox {
    public a_2(c_2 southWest, c_2 northEast) {
        super(southWest, northEast);
    }

    public c_2 f() {
        return (c_2) getSouthWest();
    }

    public double g() {
        return getNorthEast().getLatitude() - getSouthWest().getLatitude();
    }

    public double h() {
        return getNorthEast().getLongitude() - getSouthWest().getLongitude();
    }

    /** Whether the coordinate lies inside, edges included. */
    public boolean a(c_2 c) {
        return c.getLatitude() >= getSouthWest().getLatitude() && c.getLatitude() <= getNorthEast().getLatitude()
                && c.getLongitude() >= getSouthWest().getLongitude() && c.getLongitude() <= getNorthEast().getLongitude();
    }
}

package r0;

import java.util.Vector;

/* Stand-in for the bounding box of the maps library under its other obfuscated name (app.map.a_2 is the same thing). */
public class a_2 extends app.map.a_2 {
    public a_2(app.map.c_2 southWest, app.map.c_2 northEast) {
        super(southWest, northEast);
    }

    /** The smallest box around the points, or null when there are none. */
    public static a_2 c(app.map.c_2[] points) {
        return points == null ? null : around(java.util.Arrays.asList(points));
    }

    /** The smallest box around the coordinates in the vector, or null when there are none. */
    public static a_2 b(Vector points) {
        return points == null ? null : around(points);
    }

    private static a_2 around(java.util.List<?> points) {
        if (points.isEmpty()) {
            return null;
        }
        app.map.c_2 first = (app.map.c_2) points.get(0);
        double minLat = first.getLatitude();
        double maxLat = first.getLatitude();
        double minLon = first.getLongitude();
        double maxLon = first.getLongitude();
        for (Object o : points) {
            app.map.c_2 p = (app.map.c_2) o;
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLon = Math.min(minLon, p.getLongitude());
            maxLon = Math.max(maxLon, p.getLongitude());
        }
        return new a_2(new app.map.c_2(minLat, minLon, first.f()), new app.map.c_2(maxLat, maxLon, first.f()));
    }

    /** The smallest box around this one and the other. */
    public a_2 d(app.map.a_2 other) {
        return new a_2(
                new app.map.c_2(Math.min(f().getLatitude(), other.f().getLatitude()), Math.min(f().getLongitude(), other.f().getLongitude()), f().f()),
                new app.map.c_2(Math.max(getNorthEast().getLatitude(), other.getNorthEast().getLatitude()),
                        Math.max(getNorthEast().getLongitude(), other.getNorthEast().getLongitude()), f().f()));
    }
}

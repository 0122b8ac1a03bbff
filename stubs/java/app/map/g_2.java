/*
 * toMercator clamps latitude to about ±85.05 degrees, where the projected northing reaches ±MAX,
 * so the projected world stays square.
 */
package app.map;

/*
 * Stand-in for the spherical Mercator projection of the maps library (which can't be had here): the
 * world is a square of metres from -MAX to MAX on both axes.
 */
public class g_2 extends i_2 {
    /** Half the side of the projected world: the earth's radius times pi, in metres. */
    public static final double MAX = 20037508.342789244;
    private static final double MAX_LATITUDE = 85.05112877980659;

    public g_2() {
        super(new a_2(new c_2(-MAX, -MAX, true), new c_2(MAX, MAX, true)));
    }

    /** Degrees to metres; a projected coordinate is returned as is. */
    public static c_2 toMercator(c_2 wgs84) {
        if (wgs84.f()) {
            return wgs84;
        }
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, wgs84.getLatitude()));
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / Math.PI * MAX;
        return new c_2(y, wgs84.getLongitude() / 180 * MAX, true);
    }
}

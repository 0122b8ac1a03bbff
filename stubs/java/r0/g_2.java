package r0;

/* Stand-in for the spherical Mercator projection of the maps library under its other obfuscated name (app.map.g_2 does the work). */
public class g_2 extends i_2 {
    public g_2() {
        super(new app.map.g_2().a());
    }

    @Override
    public c_2 c(app.map.c_2 wgs84) {
        return new c_2(app.map.g_2.toMercator(wgs84));
    }
}

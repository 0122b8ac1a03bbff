package r0;

/* Stand-in for a projection of the maps library under its other obfuscated name (app.map.i_2 is the same thing): it projects coordinates. */
public abstract class i_2 extends app.map.i_2 {
    protected i_2(app.map.a_2 extent) {
        super(extent);
    }

    /** The coordinate projected. */
    public abstract c_2 c(app.map.c_2 wgs84);

    public c_2[] d(app.map.c_2[] wgs84) {
        c_2[] projected = new c_2[wgs84.length];
        for (int i = 0; i < wgs84.length; i++) {
            projected[i] = c(wgs84[i]);
        }
        return projected;
    }
}

package r0;

import geom.LayoutParamsBuilder;

/* Stand-in for a tile of the maps library under its other obfuscated name (app.map.k_2 is the same thing). */
public class k_2 extends app.map.k_2 {
    public k_2(LayoutParamsBuilder dimension, a_2 bbox) {
        super(dimension, bbox);
    }

    @Override
    public a_2 d() {
        return (a_2) super.d();
    }
}

package r0;

/* Stand-in for the coordinate of the maps library under its other obfuscated name (app.map.c_2 is the same thing). */
public class c_2 extends app.map.c_2 {
    public c_2(app.map.c_2 other) {
        super(other);
    }
}

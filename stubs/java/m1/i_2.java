package m1;

import numeric.MathFunctions;

/* Stand-in for the toolkit's math utilities under their obfuscated name (which appear here only so): c is atan2. */
public class i_2 extends MathFunctions {
    /** The angle of the point (x, y) from the positive x axis, in radians. */
    public static double c(double y, double x) {
        return Math.atan2(y, x);
    }
}

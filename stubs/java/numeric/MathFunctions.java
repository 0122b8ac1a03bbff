package numeric;

/* Stand-in for the toolkit's math utilities (which can't be had here): the functions a small device's Math lacked, handed on to java.lang.Math. */
public class MathFunctions {
    public static double atan(double a) {
        return Math.atan(a);
    }

    public static double exp(double a) {
        return Math.exp(a);
    }

    public static double acos(double a) {
        return Math.acos(a);
    }

    public static double log(double a) {
        return Math.log(a);
    }
}

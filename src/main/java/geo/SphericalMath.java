package geo;

import numeric.MathFunctions;

public abstract class SphericalMath
{
    /**
     * Clamp a value to a min/max range.
     *
     * @param value the value to clamp.
     * @param min   the minimum value.
     * @param max   the maximum value.
     *
     * @return the clamped value.
     */
    static double clamp(double value, double min, double max)
    {
        double _val = value;

        // NaN fails both comparisons and is returned unchanged.
        if (value < min)
            _val = min;
        else if (value > max)
            _val = max;

        return (_val);
    }

    /**
     * Haversine function
     *
     * @param x the input radians.
     *
     * @return the haversine of the input angle.
     */
    static double hav(double x)
    {
        // sin²(x/2) equals (1 − cos x)/2 but keeps precision for small angles. For example, hav(π)
        // = 1 and hav(π/2) = 0.5.
        double cosine = Math.sin(x / 2.0);
        return cosine * cosine;
    }

    /**
     * Calculate the haversine of the central angle between two points.
     *
     * @param theta1 latitude of first point
     * @param theta2 latitude of second point
     * @param dLambda difference in longitude between the two points
     *
     * @return hav(central angle)
     */
    static double haversine(double theta1, double theta2, double dLambda)
    {
        // Gives 0 for identical points and 1 for antipodal ones; all angles are in radians.
        return hav(theta1 - theta2) +
             hav(dLambda) * Math.cos(theta1) * Math.cos(theta2);
    }

    /**
     * Given the sine of an angle, return the haversine of that angle.
     *
     * @param sin the sine of the angle.
     *
     * @return the haversine of the angle.
     */
    static double havFromSin(double sin)
    {
        double h2 = sin * sin;
        // Same as (1 − cos)/2 with cos = √(1 − sin²), rewritten to avoid cancellation near zero.
        // cos is taken as positive, so this holds only for angles up to π/2. E.g. a sine of 1
        // gives 0.5.
        return (h2 / (1.0 + Math.sqrt(1.0 - h2))) * 0.5;
    }

    /**
     * Inverse Mercator function.
     *
     * @param y the y-coordinate.
     *
     * @return returns the latitude corresponding to a given y-coordinate.
     */
    static double mercatorToLat(double y)
    {
        return 2.0 * MathFunctions.atan(MathFunctions.exp(y)) - (Math.PI / 2.0);
    }

    /**
     * Mercator projection.
     *
     * @param lat the latitude in radians.
     *
     * @return the y-coordinate in the Mercator projection.
     */
    static double latToMercator(double lat)
    {
        // Inverse of mercatorToLat. Latitude must stay strictly between −π/2 and π/2, since tan
        // grows without bound at the poles.
        return MathFunctions.log(Math.tan((Math.PI / 4.0) + (lat * 0.5)));
    }

    /**
     * Returns the value of the first argument modulo the second.
     * This differs from the % operator in that the result is
     * never negative.
     *
     * @param value1 the first value.
     * @param value2 the second value.
     *
     * @return the value mod the second value.
     */
    static double mod(double value1, double value2)
    {
        // Holds for positive value2, e.g. mod(−1, 3) = (−1 + 3) % 3 = 2.
        return (value1 % value2 + value2) % value2;
    }

    /**
     * Given the haversine of an angle, return the sine of that angle.
     *
     * @param hav the haversine of the angle.
     *
     * @return the sine of the angle.
     */
    static double sinFromHav(double hav)
    {
        // The result is never negative, so it matches sin only for angles in [0, π]. A hav outside
        // [0, 1] gives NaN.
        return Math.sqrt(hav * (1 - hav)) * 2;
    }

    /**
     * Given the haversines of two angles, return the sine of their sum.
     *
     * @param hav1 the haversine of the first angle.
     * @param hav2 the haversine of the second angle.
     *
     * @return the sine of the sum of both angles.
     */
    static double sinSumFromHav(double hav1, double hav2)
    {
        double sin1 = Math.sqrt((1 - hav1) * hav1);
        double sin2 = Math.sqrt((1 - hav2) * hav2);
        // Expands sin a·cos b + cos a·sin b using cos = 1 − 2·hav and sin = 2√(hav(1 − hav)).
        return 2 * (sin1 + sin2 - 2 * (sin1 * hav2 + sin2 * hav1));
    }

    /**
     * Wrap a value in the range specified.
     *
     * @param value the value to wrap.
     * @param min   the minimum value.
     * @param max   the maximum value.
     *
     * @return the wrapped value.
     */
    static double wrapInRange(double value, double min, double max)
    {
        // max itself maps to min. For example, wrapInRange(4, −π, π) = 4 − 2π ≈ −2.283.
        return ((value >= min) && (value < max)) ? value : mod(value - min,  max - min) + min;
    }

}

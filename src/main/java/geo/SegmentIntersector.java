/*
 * Tests whether two segments cross, treating latitude and longitude radians as plane coordinates
 * and solving with 2D cross products.
 */
package geo;

import app.station.PointPair;
import app.station.ProjectedPoint;

public abstract class SegmentIntersector
{
    private static double cross(ProjectedPoint ip1, ProjectedPoint ip2)
    {
        return ip1.getLonRadians() * ip2.getLatRadians() - ip1.getLatRadians() * ip2.getLonRadians();
    }

    private static ProjectedPoint subtract(ProjectedPoint p1, ProjectedPoint p2)
    {
        double y = p1.getLonRadians() - p2.getLonRadians();
        double x = p1.getLatRadians() - p2.getLatRadians();

        return new ProjectedPoint(x, y);
    }

    /**
     * Parallel or collinear segments return false. u accepts both ends of s2, while t > 0 excludes
     * touching exactly at s1's first point. t and u are divided before the zero check, but any
     * resulting infinity or NaN is discarded by that early return.
     */
    public static boolean segmentsIntersect(PointPair s1, PointPair s2)
    {
        ProjectedPoint rs1 = subtract(s1.getSecond(), s1.getFirst());
        ProjectedPoint rs2 = subtract(s2.getSecond(), s2.getFirst());

        double t = cross(subtract(s2.getFirst(), s1.getFirst()), rs2) / cross(rs1, rs2);
        double u = cross(subtract(s2.getFirst(), s1.getFirst()), rs1) / cross(rs1, rs2);

        if (cross(rs1, rs2) == 0)
        {
            return(false);
        }

        if (u >= 0 && u <= 1 && t > 0 && t <= 1)
        {
            return(true);
        }

        return(false);
    }
}

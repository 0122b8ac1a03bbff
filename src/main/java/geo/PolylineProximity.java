/*
 * Decides whether a point lies within a threshold in metres of a polyline, and reports which
 * segment was hit first. The metre threshold becomes an angle on a sphere of radius 6371009 m and
 * is compared as a haversine. nearestStopIndex walks consecutive vertex pairs. In spherical mode
 * it hands each pair to segmentWithinRange, which combines haversine identities with
 * crossTrackFactor. Otherwise it projects the point onto each segment in Mercator space and
 * measures the haversine to the projected position. isNearRoute only checks whether that index is
 * non-negative.
 */
package geo;

import app.station.ProjectedPoint;
import java.util.List;

public abstract class PolylineProximity
{
    /**
     * The third argument is passed on as closedLine and the fourth as wgs.
     */
    public static boolean isNearRoute(ProjectedPoint p, List polyline, boolean precise, boolean geoodesic, double thres)
    {
        return(PolylineProximity.nearestStopIndex(p, polyline, precise, geoodesic, thres) >= 0);
    }

    /**
     * Returns a sine factor at vertex 1 for the directions toward points 2 and 3. Multiplied by
     * the sine of the 1 to 3 angle, it gives the sine of the cross-track angle. A zero
     * denominator, such as a zero-length segment, returns 1, which makes the cross-track equal the
     * 1 to 3 distance.
     */
    private static double crossTrackFactor(double lat1, double lon1, double lat2,
            double lon2, double lat3, double lon3) {

        double sinLat1 = Math.sin(lat1);
        double cosLat2 = Math.cos(lat2);
        double cosLat3 = Math.cos(lat3);

        double lon31 = lon3 - lon1;
        double lon21 = lon2 - lon1;

        double atd = Math.sin(lon31) * cosLat3;
        double btd = Math.sin(lon21) * cosLat2;
        double sinLat31 = Math.sin(lat3 - lat1);
        double twoSinLat1 = sinLat1 * 2.0;
        double ctd = sinLat31 + cosLat3 * twoSinLat1 * SphericalMath.hav(lon31);
        double dtd = Math.sin(lat2 - lat1) + twoSinLat1 * cosLat2 * SphericalMath.hav(lon21);

        double denom = (atd * atd + ctd * ctd) * (btd * btd + dtd * dtd);

        if (denom <= 0) {
            return 1;
        } else {
            return (atd * dtd - ctd * btd) / Math.sqrt(denom);
        }
    }

    /**
     * The checks run from cheapest to most costly: end points, then cross-track distance, then the
     * along-track span. Each test returns as soon as it can decide.
     */
    private static boolean segmentWithinRange(double aLat, double aLng, double bLat, double bLng, double cLat,
            double cLng, double havThreshold)
    {
        // fast accept when an end point is already in range
        double havAC = SphericalMath.haversine(aLat, cLat, aLng - cLng);
        if (havAC <= havThreshold) {
            return true;
        }

        double havBC = SphericalMath.haversine(bLat, cLat, bLng - cLng);
        if (havBC <= havThreshold) {
            return true;
        }

        double factor = crossTrackFactor(aLat, aLng, bLat, bLng, cLat, cLng);

        double havCrossTrack;
        havCrossTrack = SphericalMath.havFromSin(SphericalMath.sinFromHav(havAC) * factor);
        if (havCrossTrack > havThreshold) {
            return false;
        }

        double havSegment = SphericalMath.haversine(aLat, bLat, aLng - bLng);

        // Rejects the point when its distance to either end exceeds what a foot of the
        // perpendicular inside the segment would allow, that is, when it projects beyond A or
        // beyond B.
        if ((havAC > (havSegment + (1 - 2 * havSegment) *
                havCrossTrack)) ||
                (havBC > (havSegment + (1 - 2 * havSegment) *
                        havCrossTrack))) {
            return false;
        }

        // Segments whose haversine is below 0.74 are accepted here without the along-track sum
        // test.
        if (havSegment < 0.74)
        {
            return true;
        }

        // Recovers the along-track haversines from each end by removing the cross-track part. The
        // point is accepted only when the sine of their sum is positive.
        double denom = (1 - 2 * havCrossTrack);
        double havAD = (havAC - havCrossTrack) / denom;
        double havBD = (havBC - havCrossTrack) / denom;
        double sinSumAlongTrack = SphericalMath.sinSumFromHav(havAD, havBD);

        if (sinSumAlongTrack > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the start vertex index of the first segment found in range, or -1. Open line
     * example: the first step pairs vertex 0 with itself and returns max(0, -1) = 0. Segment 0 to
     * 1 runs at index 1 and also returns 0, and segment 1 to 2 returns 1. A closed line first
     * checks the closing segment from the last vertex to vertex 0. An empty list returns -1 at
     * once.
     */
    public static int nearestStopIndex(ProjectedPoint p, List points, boolean closedLine, boolean wgs, double thresM)
    {
        int nVertices = points.size();

        if (nVertices == 0) {
            return -1;
        }

        int index = 0;
        ProjectedPoint pA, pB;

        double lat = p.getLatRadians();
        double lng = p.getLonRadians();

        // Metres over the sphere radius give a central angle in radians, for example 100 m is
        // about 1.57e-5 rad.
        double mThreshold = thresM / 6371009;
        double havThreshold = SphericalMath.hav(mThreshold);

        // a closed line starts from its last vertex, an open one from its first
        pA = (ProjectedPoint) points.get(closedLine ? nVertices - 1 : 0);
        double latA = pA.getLatRadians();
        double lngA = pA.getLonRadians();

        if (wgs) {

            for (Object o : points) {
                pB = (ProjectedPoint) o;
                double latB = pB.getLatRadians();
                double lngB = pB.getLonRadians();

                if (segmentWithinRange(latA, lngA, latB, lngB, lat, lng, havThreshold)) {
                    return Math.max(0, index - 1);
                }

                index++;
                latA = latB;
                lngA = lngB;
            }

        } else {

            // mercY tracks vertex A's Mercator y, and mercYAlt is the tested point's. latMinY and
            // latMaxY form a latitude band in radians around the point.
            double mercY = SphericalMath.latToMercator(latA);
            double mercYAlt = SphericalMath.latToMercator(lat);
            double latMinY = lat - mThreshold;
            double latMaxY = lat + mThreshold;

            double twoPi = Math.PI * 2;
            double ca;

            double dLng = 0;

            double[] anglesToTry = new double[3];

            for (Object o : points) {
                pB = (ProjectedPoint) o;
                double latB = pB.getLatRadians();
                double mercYB = SphericalMath.latToMercator(latB);
                double lngB = pB.getLonRadians();

                // Segments lying wholly outside the latitude band are skipped. The index and
                // vertex A still advance below.
                if ((Math.max(latA, latB) >= latMinY)
                        && (Math.min(latA, latB) <= latMaxY)) {
                    dLng = SphericalMath.wrapInRange(lngB - lngA, -Math.PI,
                                    Math.PI);

                    // The point's longitude offset is tried as is and shifted by plus and minus
                    // 2π, so a segment crossing the ±π seam is still measured on the near side.
                    ca = SphericalMath.wrapInRange(lng - lngA, -Math.PI, Math.PI);
                    anglesToTry[0] = ca;
                    anglesToTry[1] = ca + twoPi;
                    anglesToTry[2] = ca - twoPi;

                    for (int i = 0; i < 3; i++) {
                        double aaL = anglesToTry[i];
                        double aaLTmp1 = (mercYB - mercY);
                        double aaLTmp2 = (aaL * dLng + (mercYAlt - mercY) * aaLTmp1);
                        double aaLSquared = dLng * dLng + aaLTmp1 * aaLTmp1;

                        double tmp = 0;

                        // tmp is the clamped fraction along A to B of the closest Mercator
                        // position. For a zero-length segment it stays 0, which means vertex A.
                        if (!(aaLSquared <= 0)) {
                            tmp = SphericalMath.clamp(aaLTmp2 / (aaLSquared), 0,
                                    1);
                        }

                        double y = mercY + tmp * aaLTmp1;
                        ca = aaL - tmp * dLng;

                        double hav;

                        hav = SphericalMath.haversine(lat, (SphericalMath.mercatorToLat(y)), ca);

                        if (hav < havThreshold) {
                            return (Math.max(0, index - 1));
                        }
                    }
                }

                // B becomes the next segment's A, including its cached Mercator y, so each vertex
                // is projected only once.
                index++;
                latA = latB;
                mercY = mercYB;
                lngA = lngB;
            }
        }

        return -1;
    }
}

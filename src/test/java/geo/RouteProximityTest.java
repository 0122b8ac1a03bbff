/*
 * Checks PolylineProximity.isNearRoute with a 500 m limit against a straight route running north.
 * It also checks SegmentIntersector.segmentsIntersect with a short diagonal check line, and
 * SegmentCrossing.crossesRoute with a two-point bounds array. The points sit just inside and just
 * outside each limit. An empty route and a station without a coordinate are checked too.
 */
package geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.portal.model.GeoPoint;
import app.portal.model.PetrolStation;
import app.station.PointPair;
import app.station.ProjectedPoint;
import map.cluster.SegmentCrossing;

import org.junit.Test;

import java.util.List;

/** A station's proximity to a route: the route's box widened by 0.5°, 500 m from its line, and its check line crossing a segment. */
public class RouteProximityTest {

    @Test
    public void stationNearRoute() {
        // A route 11 km due north; 0.001° of longitude is 79 m here.
        List<ProjectedPoint> route = List.of(p(44.80, 20.40), p(44.85, 20.40), p(44.90, 20.40));
        // At 79 m per 0.001°, an offset of 0.006° east is about 474 m, inside 500. An offset of
        // 0.008° is about 632 m, outside.
        assertTrue(PolylineProximity.isNearRoute(p(44.87, 20.406), route, false, false, 500));
        assertFalse(PolylineProximity.isNearRoute(p(44.87, 20.408), route, false, false, 500));
        // Past the route's north end the nearest point is the endpoint. 0.003° of latitude is
        // about 333 m and 0.006° about 667 m, at roughly 111 km per degree.
        assertTrue(PolylineProximity.isNearRoute(p(44.903, 20.40), route, false, false, 500));
        assertFalse(PolylineProximity.isNearRoute(p(44.906, 20.40), route, false, false, 500));
        assertFalse(PolylineProximity.isNearRoute(p(44.85, 20.40), List.of(), false, false, 500));

        // The line is centred on 44.87, 20.40. It crosses the segment from 44.85 to 44.90, but it
        // lies wholly north of the segment that ends at 44.85.
        PointPair checkLine = new PointPair(p(44.868, 20.398), p(44.872, 20.402));
        assertTrue(SegmentIntersector.segmentsIntersect(checkLine, new PointPair(route.get(1), route.get(2))));
        assertFalse(SegmentIntersector.segmentsIntersect(checkLine, new PointPair(route.get(0), route.get(1))));
        // A segment tested against an identical one must report no intersection.
        assertFalse(SegmentIntersector.segmentsIntersect(checkLine, new PointPair(p(44.868, 20.398), p(44.872, 20.402))));

        GeoPoint[] bounds = {new GeoPoint(44.80, 20.40), new GeoPoint(44.90, 20.40)};
        // Widening by 0.5° stretches the bounds to 45.40 north and 20.90 east. So 45.35, 20.85 is
        // inside and 45.45 is past the north edge, and a station with no coordinate also gives
        // false.
        assertTrue(new SegmentCrossing().crossesRoute(bounds, station(45.35, 20.85)));
        assertFalse(new SegmentCrossing().crossesRoute(bounds, station(45.45, 20.40)));
        assertFalse(new SegmentCrossing().crossesRoute(bounds, new PetrolStation()));
    }

    private static ProjectedPoint p(double lat, double lng) {
        return new ProjectedPoint(lat, lng);
    }

    private static PetrolStation station(double lat, double lng) {
        PetrolStation s = new PetrolStation();
        s.setCoord(p(lat, lng));
        return s;
    }
}

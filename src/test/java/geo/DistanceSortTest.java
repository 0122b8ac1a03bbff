/*
 * Checks GeoUtils.sortStationsByDistance, GeoUtils.sortMarkersByDistance and PetrolStation's
 * natural order. When the flag is true, distances from the given GeoPoint are recomputed for
 * stations that have a coordinate; when it is false, the stored distances are used as they stand.
 * The station helper leaves the coordinate null for latitude 0, so such a station keeps whatever
 * distance was set on it. That lets a preset value slot between the computed ones.
 */
package geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.portal.model.GeoPoint;
import app.portal.model.PetrolStation;
import app.station.ProjectedPoint;
import app.station.StationDistance;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Stations nearest first from the user; one without a place keeps the distance it had. */
public class DistanceSortTest {

    @Test
    public void nearestFirst() {
        List<PetrolStation> stations = new ArrayList<>(List.of(station("Niš", 43.32, 21.90), station("Beograd", 44.81, 20.46),
                station("Novi Sad", 45.27, 19.83), station("nowhere", 0, 0)));
        // 100 places nowhere between Beograd, about 68 from the user, and Niš, which must be
        // farther.
        stations.get(3).setDistanceFromUser(100);
        GeoUtils.sortStationsByDistance(stations, new GeoPoint(45.25, 19.85), true);
        assertEquals(List.of("Novi Sad", "Beograd", "nowhere", "Niš"), names(stations));
        // From 45.25, 19.85 to Beograd at 44.81, 20.46 is about 68 km, so the stored distance is
        // in kilometres.
        assertEquals(68, Math.round(stations.get(1).getDistanceFromUser()));

        // Without computing, the distances found before decide.
        GeoUtils.sortStationsByDistance(stations, new GeoPoint(43.32, 21.90), false);
        // With false the distances from the first sort are kept, so the new origin at Niš changes
        // nothing.
        assertEquals(List.of("Novi Sad", "Beograd", "nowhere", "Niš"), names(stations));
        GeoUtils.sortStationsByDistance(stations, new GeoPoint(43.32, 21.90), true);
        // Recomputed from Niš, Niš is at 0 and nowhere keeps 100, ahead of Beograd and then Novi
        // Sad.
        assertEquals(List.of("Niš", "nowhere", "Beograd", "Novi Sad"), names(stations));
    }

    @Test
    public void fractionsAndEqualDistances() {
        // Within the same kilometre the nearer station still comes first.
        List<PetrolStation> near = new ArrayList<>(List.of(station("far", 0, 0), station("near", 0, 0)));
        near.get(0).setDistanceFromUser(0.7);
        near.get(1).setDistanceFromUser(0.3);
        // Collections.sort uses PetrolStation's compareTo. 0.3 must sort before 0.7, so the
        // comparison cannot round both to the same kilometre.
        Collections.sort(near);
        assertEquals(List.of("near", "far"), names(near));

        // Many stations at the same few distances, sorted as they stand.
        List<PetrolStation> stops = new ArrayList<>();
        ArrayList<StationDistance> markers = new ArrayList<>();
        // Alternating distances 0 and 1 over 32 entries give 16 of each. After sorting, index 15
        // must be the last 0 and index 16 the first 1.
        for (int i = 0; i < 32; i++) {
            stops.add(station("s" + i, 0, 0));
            stops.get(i).setDistanceFromUser(i % 2);
            markers.add(new StationDistance(i % 2, stops.get(i)));
        }
        // A null origin with false sorts on the stored values only, without computing anything.
        GeoUtils.sortStationsByDistance(stops, null, false);
        GeoUtils.sortMarkersByDistance(markers, null);
        assertEquals(List.of(0.0, 1.0), List.of(stops.get(15).getDistanceFromUser(), stops.get(16).getDistanceFromUser()));
        assertEquals(List.of(0.0, 1.0), List.of(markers.get(15).getDistance(), markers.get(16).getDistance()));
        // A station without a place prints.
        assertTrue(stops.get(0).toString().contains("coord=null"));
    }

    private static PetrolStation station(String name, double lat, double lng) {
        PetrolStation s = new PetrolStation();
        s.setPetrolStationName(name);
        // A zero latitude leaves coord null, which the toString check relies on.
        if (lat != 0) {
            s.setCoord(new ProjectedPoint(lat, lng));
        }
        return s;
    }

    private static List<String> names(List<PetrolStation> stations) {
        return stations.stream().map(PetrolStation::getPetrolStationName).collect(Collectors.toList());
    }
}

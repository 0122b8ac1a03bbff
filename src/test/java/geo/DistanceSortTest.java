package geo;

import static org.junit.Assert.assertEquals;

import app.portal.model.GeoPoint;
import app.portal.model.PetrolStation;
import app.station.ProjectedPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Stations nearest first from the user; one without a place keeps the distance it had. */
public class DistanceSortTest {

    @Test
    public void nearestFirst() {
        List<PetrolStation> stations = new ArrayList<>(List.of(station("Niš", 43.32, 21.90), station("Beograd", 44.81, 20.46),
                station("Novi Sad", 45.27, 19.83), station("nowhere", 0, 0)));
        stations.get(3).setDistanceFromUser(100);
        GeoUtils.sortStopsByDistance(stations, new GeoPoint(45.25, 19.85), true);
        assertEquals(List.of("Novi Sad", "Beograd", "nowhere", "Niš"), names(stations));
        assertEquals(68, Math.round(stations.get(1).getDistanceFromUser()));

        // Without computing, the distances found before decide.
        GeoUtils.sortStopsByDistance(stations, new GeoPoint(43.32, 21.90), false);
        assertEquals(List.of("Novi Sad", "Beograd", "nowhere", "Niš"), names(stations));
        GeoUtils.sortStopsByDistance(stations, new GeoPoint(43.32, 21.90), true);
        assertEquals(List.of("Niš", "nowhere", "Beograd", "Novi Sad"), names(stations));
    }

    private static PetrolStation station(String name, double lat, double lng) {
        PetrolStation s = new PetrolStation();
        s.setPetrolStationName(name);
        if (lat != 0) {
            s.setCoord(new ProjectedPoint(lat, lng));
        }
        return s;
    }

    private static List<String> names(List<PetrolStation> stations) {
        return stations.stream().map(PetrolStation::getPetrolStationName).collect(Collectors.toList());
    }
}

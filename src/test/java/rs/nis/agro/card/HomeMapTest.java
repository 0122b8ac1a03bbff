/*
 * Logs in and waits for the home map to hold the portal's 28 stations. At zoom 7 they are grouped
 * into fewer markers, and a group's popup pages through its members. At zoom 14 over Belgrade
 * there is one marker per station, and marker sets are compared with station sets as "lat,lon"
 * strings. Fuel and service filters narrow the markers to stations that have every chosen item,
 * and turning them off brings all back. A route ending in Kraljevo, planned from a location set so
 * Kraljevo's station lies near the route's end, keeps only that station. map is read from the home
 * screen once it is shown and is used by every helper.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.markers.Separator;
import app.portal.model.GeoPoint;
import app.portal.model.PetrolStation;
import app.screens.ProductFilterView;
import app.screens.QrCodeScreen;
import app.state.SessionState;
import app.widget.App;
import app.widget.BaseTextField;
import app.widget.Component;
import app.widget.Panel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** J10: the stations of the portal on the home map, clustered per zoom, narrowed by fuels, services and a route. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {
    private final Phone phone = new Phone();
    private Separator map;

    @Test
    public void stationsShowClusteredAndNarrowByFiltersAndRoute() {
        phone.start();
        phone.logIn();
        // Stations load from the portal after login; the wait comes before the count is read.
        phone.run("wait 1500");
        map = ((ProductFilterView) phone.screen()).getMap();
        List<PetrolStation> stations = SessionState.getInstance().getItems();
        assertEquals(28, stations.size());

        // Zoom 7 groups stations within 20 km: fewer markers, and a group's menu pages through its stations.
        List<Separator.MarkerHandle> groups = stationMarkers();
        // More than one and fewer than 20 markers shows that stations were grouped but not all
        // into one.
        assertTrue(groups.size() > 1 && groups.size() < 20);
        // Group markers are those whose icon name starts with "#"; single stations have other
        // icons.
        Separator.MarkerHandle group = groups.stream().filter(m -> m.getOptions().getIcon().getName().startsWith("#")).findFirst().get();
        map.tapMarker(group);
        phone.run("wait 500");
        // The popup's counter reads "1/n" with n from 2 to 9, so the group has more than one
        // station.
        assertTrue(((app.ui3.TextLabel) phone.device.find("1/")).getText().matches("1/[2-9]"));

        // Zoom 14 over Belgrade: one marker on each of its stations.
        zoom(44.8125, 20.4612, 14);
        Predicate<PetrolStation> belgrade = s -> s.getTown().equals("Beograd");
        assertEquals(coords(stations, belgrade), markerCoords());

        // Fuels and services narrow the markers to the stations that have them all; off again, all are back.
        phone.tap("gas-stations-filter-products.png");
        tapSlider("CNG");
        phone.tap("closePetrolProductsImage.png");
        // Markers are rebuilt after the panel closes, so the wait comes before comparing.
        phone.run("wait 1000");
        assertEquals(coords(stations, belgrade.and(s -> s.getProductIds().contains("CNG"))), markerCoords());
        phone.tap("gas-stations-filter-additional-service.png");
        phone.tap("parking.png");
        phone.tap("closeAdditionalProductsIcon.png");
        phone.run("wait 1000");
        // With parking added, only stations having both CNG and the additional service keyed "4"
        // remain.
        assertEquals(coords(stations, belgrade.and(s -> s.getProductIds().contains("CNG") && s.getAdditionalServices().containsKey("4"))), markerCoords());
        // The steps undo parking first, then CNG, each with its own panel; the final set must be
        // all of Belgrade again.
        phone.tap("gas-stations-filter-additional-service.png");
        phone.tap("parking_selected.png");
        phone.tap("closeAdditionalProductsIcon.png");
        phone.tap("gas-stations-filter-products.png");
        tapSlider("CNG");
        phone.tap("closePetrolProductsImage.png");
        phone.run("wait 1000");
        assertEquals(coords(stations, belgrade), markerCoords());

        // A route from my location to Kraljevo through its station, in the route's last segment: only that station stays.
        zoom(44.0, 20.9, 7);
        GeoPoint town = new GeoPoint(43.7234, 20.687);
        Predicate<PetrolStation> kraljevo = s -> s.getTown().equals("Kraljevo");
        GeoPoint station = stations.stream().filter(kraljevo).findFirst().get().getCoord();
        // The location is 10 × station − 9 × town, so the station lies one tenth of the way from
        // the town toward the location, in the route's last tenth; e.g. a station 0.01° north of
        // the town puts the location 0.1° north.
        phone.run("location " + (10 * station.getLat() - 9 * town.getLat()) + " " + (10 * station.getLon() - 9 * town.getLon()));
        phone.tap("Route");
        // The destination field is found by its hint's start; the first match is used.
        phone.device.type(phone.findAll(c -> c instanceof BaseTextField && ((BaseTextField) c).getHint().startsWith("Enter your final")).get(0), "Kraljevo");
        phone.tap("Kraljevo, Serbia");
        phone.run("wait 1500");
        GeoPoint end = map.getRoutePoints().get(map.getRoutePoints().size() - 1);
        // The route's last point, rounded to four decimals, equals the town's coordinates.
        assertEquals(town.getLat() + "," + town.getLon(), Math.round(end.getLat() * 1e4) / 1e4 + "," + Math.round(end.getLon() * 1e4) / 1e4);
        // A route keeps only stations near its path, and here that is Kraljevo's station alone.
        assertEquals(coords(stations, kraljevo), markerCoords());

        phone.tap("QR code");
        assertTrue(phone.screen() instanceof QrCodeScreen);
    }

    private List<Separator.MarkerHandle> stationMarkers() {
        // Route markers have icon names starting with "enter_route" and are left out, so only
        // station markers are counted.
        return map.getMarkers().stream().filter(m -> !m.getOptions().getIcon().getName().startsWith("enter_route")).collect(Collectors.toList());
    }

    private Set<String> markerCoords() {
        // Coordinates go into a set, so order and duplicate positions do not affect the
        // comparison.
        return stationMarkers().stream().map(m -> m.getOptions().getPoint().getLat() + "," + m.getOptions().getPoint().getLon()).collect(Collectors.toSet());
    }

    private static Set<String> coords(List<PetrolStation> stations, Predicate<PetrolStation> which) {
        return stations.stream().filter(which).map(s -> s.getCoord().getLat() + "," + s.getCoord().getLon()).collect(Collectors.toSet());
    }

    private void zoom(double lat, double lng, int zoom) {
        // The zoom runs on the app's own thread and is waited for; the extra second lets the
        // markers be redrawn.
        App.getInstance().callSeriallyAndWait(() -> map.zoom(new GeoPoint(lat, lng), zoom));
        phone.run("wait 1000");
    }

    /** The slider on the row of the fuel's name. */
    private void tapSlider(String fuel) {
        Panel row = (Panel) phone.device.find(fuel).getParent().getParent();
        // The slider is the first ScaledImageButton in the row two levels above the fuel's name.
        Component slider = row.getChildren().stream().filter(c -> c instanceof app.ui3.ScaledImageButton).findFirst().get();
        phone.device.tap(slider);
        phone.device.settle();
    }
}

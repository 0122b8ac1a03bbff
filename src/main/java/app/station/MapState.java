/*
 * Holds a map's geographic location, the petrol stations passed in at construction, and an
 * optional marker icon. The location and the marker can be replaced later, while the station list
 * reference has no setter.
 */
package app.station;

import app.portal.model.GeoPoint;
import app.portal.model.PetrolStation;
import app.widget.MapIcon;

import java.util.ArrayList;

public class MapState {

    private GeoPoint location;

    /**
     * The constructor does not set this, so getMarker returns null until setMarker is called.
     */
    private MapIcon marker;
    private ArrayList<PetrolStation> stations;

    public MapState(GeoPoint location, ArrayList<PetrolStation> stations) {
        this.location = location;
        this.stations = stations;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public MapIcon getMarker() {
        return marker;
    }

    public ArrayList<PetrolStation> getStations() {
        return stations;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public void setMarker(MapIcon marker) {
        this.marker = marker;
    }
}

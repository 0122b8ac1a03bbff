package app.station;

import app.portal.model.GeoPoint;
import app.widget.MapIcon;

import java.util.ArrayList;

/**
 * The constructor leaves the marker null until setMarker is called. The station list is kept by
 * reference, not copied.
 */
public class MapState {

    private GeoPoint location;

    private MapIcon marker;
    private ArrayList<StationDistance> stations;

    public MapState(GeoPoint location, ArrayList<StationDistance> stations) {
        this.location = location;
        this.stations = stations;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public MapIcon getMarker() {
        return marker;
    }

    public ArrayList<StationDistance> getStations() {
        return stations;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public void setMarker(MapIcon marker) {
        this.marker = marker;
    }
}

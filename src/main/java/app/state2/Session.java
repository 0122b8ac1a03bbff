/*
 * Mutable holder pairing a place identifier and description with a GeoPoint location; each field
 * starts null and changes only through its setter.
 */
package app.state2;

import app.portal.model.GeoPoint;

public class Session {
    private String description;
    private String placeId;

    private GeoPoint location;

    public GeoPoint getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * Stores the reference as given, and null is accepted.
     */
    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}

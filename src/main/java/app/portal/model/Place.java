/*
 * Mutable place record with an id, a name and a longitude/latitude pair, all filled through
 * setters.
 */
package app.portal.model;

public class Place {
    private int id;
    private String name;
    private double longitude;
    private double latitude;

    public Place(){}

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the name is set here. id, latitude and longitude stay 0, so an unset location reads as
     * 0, 0.
     */
    public Place(String name) {

        this.name = name;
    }
}

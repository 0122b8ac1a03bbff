/*
 * A labelled map position with an address and an active flag. getLat, getLon, setLat and setLon
 * forward to the long-name accessors, so both pairs read and write the same two fields.
 */
package app.portal.model;

public class GeoPoint
{
    private String label;
    private double latitude;
    private double longitude;
    private String address;
    private boolean active;

    /**
     * Leaves latitude and longitude at 0.0, which is a real coordinate. An unset point therefore
     * cannot be told apart from one placed at 0,0.
     */
    public GeoPoint()
    {
    }

    public GeoPoint(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLat()
    {
        return getLatitude();
    }

    public double getLon()
    {
        return getLongitude();
    }

    public void setLat(double latitude)
    {
        setLatitude(latitude);
    }

    public void setLon(double longitude)
    {
        setLongitude(longitude);
    }

    public String getLabel()
    {
        return label;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getAddress()
    {
        return address;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}

package com.codename1.location;

/* Stand-in for a location fix of the toolkit (which can't be had here): latitude and longitude. */
public class e_2 {
    private final double latitude;
    private final double longitude;

    public e_2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double a() {
        return latitude;
    }

    public double b() {
        return longitude;
    }
}

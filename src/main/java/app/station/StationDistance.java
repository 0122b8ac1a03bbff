/*
 * Pairs a petrol station with a distance value. The station is fixed at construction, while
 * setDistance can overwrite the distance.
 */
package app.station;

import app.portal.model.PetrolStation;

public class StationDistance {

    private double distance;
    private PetrolStation station;

    public StationDistance(double distance, PetrolStation station) {
        this.distance = distance;
        this.station = station;
    }

    public double getDistance() {
        return distance;
    }

    public PetrolStation getStation() {
        return station;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}

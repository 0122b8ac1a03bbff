/*
 * Mutable holder for two untyped lists and northeast and southwest GeoPoints; no field is
 * initialized, so each getter returns null until its setter is called.
 */
package app.state2;

import app.portal.model.GeoPoint;
import java.util.ArrayList;


public class Registry {
    private ArrayList stepPoints;
    private ArrayList items;

    private GeoPoint northeast;
    private GeoPoint southwest;

    public GeoPoint getNortheast() {
        return northeast;
    }

    public ArrayList getItems() {
        return items;
    }

    public ArrayList getStepPoints() {
        return stepPoints;
    }

    public GeoPoint getSouthwest() {
        return southwest;
    }

    public void setNortheast(GeoPoint northeast) {
        this.northeast = northeast;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through
     * getItems.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setStepPoints(ArrayList stepPoints) {
        this.stepPoints = stepPoints;
    }

    public void setSouthwest(GeoPoint southwest) {
        this.southwest = southwest;
    }

}

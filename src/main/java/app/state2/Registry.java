package app.state2;

import app.portal.model.GeoPoint;
import java.util.ArrayList;


/**
 * Lists are raw, so element types go unchecked; getters return the stored list itself, and setters
 * keep the caller's reference.
 */
public class Registry {
    private ArrayList names;
    private ArrayList items;

    private GeoPoint primary;
    private GeoPoint secondary;

    public GeoPoint getPrimary() {
        return primary;
    }

    public ArrayList getItems() {
        return items;
    }

    public ArrayList getNames() {
        return names;
    }

    public GeoPoint getSecondary() {
        return secondary;
    }

    public void setPrimary(GeoPoint primary) {
        this.primary = primary;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setNames(ArrayList names) {
        this.names = names;
    }

    public void setSecondary(GeoPoint secondary) {
        this.secondary = secondary;
    }

}

/*
 * Separator.refreshLayers calls scheduleLoad on every registered overlay.
 */
package app.map;

import app.portal.model.GeoPoint;
import app.widget.Component;

/* Stand-in for the map listener of the native map plug-in (which can't be had here): told when the map moved or zoomed. */
public interface MapOverlay {
    void scheduleLoad(Component source, int zoom, GeoPoint centre);
}

/*
 * Declares a native map capability: camera zoom and position, conversions between screen pixels
 * and latitude/longitude with getters for the resulting values, initialization and teardown, path
 * drawing, and markers identified by long ids that removeMapElement accepts.
 */
package app.markers;

import app.provider.Capability;

import app.widget.MapHandle;

public interface NativeMap extends Capability
{
  void setZoom(double latitude, double longitude, float zoom);

  void setPosition(double latitude, double longitude);

  void calcLatLongPosition(int x, int y);

  void calcScreenPosition(double latitude, double longitude);

  double getScreenLat();

  double getScreenLon();

  float getZoom();

  int getScreenX();

  int getScreenY();

  void initialize();

  void deinitialize();

  void setRotateGestureEnabled(boolean enabled);

  MapHandle createNativeMap(int mapId);

  void setMarkerSize(int width, int height);

  /**
   * A path is referred to by the long that beginPath returns, which addToPath and finishPath take.
   */
  long beginPath();

  void addToPath(long path, double latitude, double longitude);

  long finishPath(long path);

  void setPathStrokeColor(int color);

  void setPathStrokeWidth(int width);

  long addMarker(byte[] icon, double latitude, double longitude, String title, String snippet, boolean clickable, float anchorX, float anchorY);

  void removeMapElement(long elementId);

  void removeAllMarkers();
}

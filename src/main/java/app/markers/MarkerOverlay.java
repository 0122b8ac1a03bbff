/*
 * Places map-anchored components over a map panel and mirrors them as native markers while a press
 * is in progress. Each component keeps its geo point in "$coord", a cached screen point in
 * "$point", its marker handle in "$marker" and optional "$align"/"$valign" fractions. scheduleLoad
 * projects every coord through the marker manager and triggers a layout, which offsets each
 * component by its size and alignment. A press-down on the bound form starts a deferred hit test
 * that may register marker updates; a press-up clears all markers and the map selection.
 */
package app.markers;

import app.portal.model.GeoPoint;
import app.widget.Form;
import geom.LayoutParamsBuilder;
import geom.Point;
import layouts.Layout;


import app.map.MapOverlay;

import app.widget.BaseDialog;
import app.widget.Component;
import app.widget.Image;
import app.widget.MapIcon;
import app.widget.MapInit;
import app.widget.Panel;

import events.EventHandler;
import events.InputEvent;

import java.util.ArrayList;
import java.util.List;

public class MarkerOverlay extends Layout
  implements MapOverlay
{
  /**
   * True while a projection task runs; a scheduleLoad call made then parks its task in pendingTask
   * instead of posting it.
   */
  private boolean busy;
  /**
   * Holds only the latest task requested while busy, because each newer request overwrites it.
   */
  private Runnable pendingTask;
  /**
   * Incremented at the start of each projection run, so a run whose number has changed before it
   * applies its results discards them.
   */
  private int generation;
  private Form currentLayer;
  /**
   * Set between press-down and press-up; while it is set, bind creates markers and scheduleLoad
   * skips its layout refresh.
   */
  boolean pressed;
  /**
   * Handles of the native markers this overlay added, so they can be removed one by one or all at
   * once.
   */
  private List markers = new ArrayList();
  private final Separator markerManager;
  private final Panel map;
  /**
   * Kept in fields so the same listener instances can later be removed from a form.
   */
  private EventHandler pressDownListener = event -> MarkerOverlay.this.onPressDown(event);

  private EventHandler pressUpListener = event -> MarkerOverlay.this.onPressUp(event);

  /**
   * Shifts the anchor by a fraction of the width: x 200, width 40 and align 0.5 give 180. The cast
   * truncates toward zero.
   */
  private int alignX(int x, int w, float align) {
    return (int)(x - w * align);
  }

  private int alignY(int y, int h, float valign) {
    return (int)(y - h * valign);
  }

  /**
   * When there is no image yet, re-applies the component's own image width and height and reads
   * the image again; a still-null image makes updateMarker skip the marker.
   */
  private Image getOrLoadImage(Component component)
  {
    Image image = component.getImage();
    if (image == null) {
      component.setImageWidth(component.getImageWidth());
      component.setImageHeight(component.getImageHeight());
      image = component.getImage();
    }
    return image;
  }

  public MarkerOverlay(Separator markerManager, Panel map)
  {
    this.markerManager = markerManager;
    this.map = map;
    markerManager.register(this);
  }

  private Panel getMap() {
    return this.map;
  }

  private Separator getMarkerManager() {
    return this.markerManager;
  }

  // Replaces the native marker that stands in for the component
  private void updateMarker(Component component)
  {
    // A component without a geo point keeps whatever marker it already has.
    GeoPoint point = (GeoPoint)component.getProperty("$coord");
    if (point == null) {
      return;
    }

    Separator.MarkerHandle oldMarker = (Separator.MarkerHandle)component.getProperty("$marker");

    // The old marker is removed before the image check, so a component without an image ends up
    // with no marker.
    if (oldMarker != null) {
      this.markerManager.removeMarker(oldMarker);
      this.markers.remove(oldMarker);
      component.setProperty("$marker", null);
    }

    Image image = getOrLoadImage(component);
    if (image == null) {
      return;
    }
    MapIcon icon = MapIcon.fromImage(image, false);
    Float alignProp = (Float)component.getProperty("$align");

    // A missing "$align" or "$valign" counts as 0.
    float align = (alignProp == null) ? 0.0F : alignProp.floatValue();

    Float valignProp = (Float)component.getProperty("$valign");

    float valign = (valignProp == null) ? 0.0F : valignProp.floatValue();

    Separator.MarkerOptions options = new Separator.MarkerOptions(point, icon).setAlign(align).setValign(valign);

    Separator.MarkerHandle marker = this.markerManager.addMarker(options);

    // The handle is stored both on the component and in markers, so removeMarker and
    // clearAllMarkers can find it.
    component.setProperty("$marker", marker);
    this.markers.add(marker);
  }

  private void registerListeners() {
    // Makes queueMarkerUpdate the click handler of the dialog created for the map, then defers
    // restoring the map's unlocked, laid-out state.
    BaseDialog.create(">", this.map).onClick(this::queueMarkerUpdate);

    BaseDialog.runLater(this::restoreMapState);
  }

  private void rebindLayer()
  {
    Form newLayer = this.map.getComponentForm();
    // Listeners move only when the map's form has changed, and they are removed from the old form
    // before being added to the new one.
    if (newLayer != this.currentLayer) {
      if (this.currentLayer != null) {
        this.currentLayer.removePressDownListener(this.pressDownListener);
        this.currentLayer.removePressUpListener(this.pressUpListener);
      }
      this.currentLayer = newLayer;
      if (this.currentLayer != null) {
        this.currentLayer.addPressDownListener(this.pressDownListener);
        this.currentLayer.addPressUpListener(this.pressUpListener);
      }
    }
  }

  private void queueMarkerUpdate(Component component) {
    BaseDialog.runLater(() -> MarkerOverlay.this.applyMarkerUpdate(component));
  }

  private void restoreMapState()
  {
    // Undoes the lock that clearAllMarkers sets.
    this.map.setLocked(false);
    this.map.setNeedsLayout(true);
    this.map.refresh();
  }

  private void onPressDown(InputEvent event)
  {
    this.pressed = true;
    BaseDialog.runLater(() -> MarkerOverlay.this.checkPressTarget(event));
  }

  private void onPressUp(InputEvent event) {
    // A press-up with no press-down seen by this overlay is ignored.
    if (this.pressed) {
      this.pressed = false;
      BaseDialog.runLater(this::finishInteraction);
    }
  }

  private void redrawMap() {
    getMap().refresh();
  }

  private void checkPressTarget(InputEvent event) {
    Panel currentLayer = getMap().getCurrentLayer();
    Component hit = (currentLayer != null) ? currentLayer.findComponentAt(event.getPosX(), event.getPosY()) : null;

    // Acts only when the hit component is the marker manager or lies inside it, and is neither the
    // map nor inside the map.
    if ((hit != null) && ((hit == getMarkerManager()) || (getMarkerManager().contains(hit))) && 
      (getMap() != hit) && (!getMap().contains(hit))) {
      registerListeners();
      BaseDialog.runLater(this::redrawMap);
    }
  }

  private void clearMapSelection()
  {
    getMap().getSelectionLayer().clearSelection();
  }

  private void finishInteraction() {
    clearAllMarkers();
    BaseDialog.runLater(this::clearMapSelection);
  }

  private void applyMarkerUpdate(Component component)
  {
    updateMarker(component);
  }

  private void removeMarkerView(Separator.MarkerHandle handle) {
    this.markerManager.removeMarker(handle);
  }

  private void removeMarker(Component component) {
    Separator.MarkerHandle marker = (Separator.MarkerHandle)component.getProperty("$marker");
    if (marker != null) {
      this.markerManager.removeMarker(marker);
      this.markers.remove(marker);
      component.setProperty("$marker", null);
    }
  }

  private void clearAllMarkers() {
    // Locks and refreshes the map before the markers go; restoreMapState unlocks it again.
    this.map.setLocked(true);
    this.map.setNeedsLayout(true);
    this.map.refresh();

    // Each deferred removal captures its own handle, so clearing markers at the end does not
    // affect removals still queued.
    List markersCopy = new ArrayList(this.markers);
    List components = new ArrayList();
    for (Component component : (Iterable<Component>)this.map) {
      components.add(component);
    }

    for (Separator.MarkerHandle marker : (List<Separator.MarkerHandle>)markersCopy) {
      BaseDialog.runLater(() -> MarkerOverlay.this.removeMarkerView(marker));
    }

    // Every map component loses its "$marker", whether or not it had one.
    for (Component component : (List<Component>)components) {
      component.setProperty("$marker", null);
    }

    this.markers.clear();
  }

  private void detachLayer() {
    if (this.currentLayer != null) {
      this.currentLayer.removePressDownListener(this.pressDownListener);
      this.currentLayer.removePressUpListener(this.pressUpListener);
      this.currentLayer = null;
    }
  }

  void onLayerDetached() {
    detachLayer();
  }

  void onLayerAttached() {
    rebindLayer();
  }

  @Override
  public void scheduleLoad(Component component, int index, GeoPoint point)
  {
    // Snapshots every component's coord, projects them all in one call and writes the results back
    // by index.
    Runnable task = new Runnable() {
      @Override
      public void run() {
        MarkerOverlay.this.busy = true;
        try {
          List points = new ArrayList();
          List components = new ArrayList();

          int componentCount = MarkerOverlay.this.map.getComponentCount();

          for (Component component : (Iterable<Component>)MarkerOverlay.this.map) {
            points.add(component.getProperty("$coord"));
            components.add(component);
          }

          // If another run bumps the generation during projection, or the point count differs from
          // the component count (5 components but 4 points), pairing by index would be wrong, so
          // nothing is applied.
          int currentGeneration = ++MarkerOverlay.this.generation;
          List screenPoints = MarkerOverlay.this.markerManager.projectPoints(points);

          // Drop stale or incomplete projection results
          if ((currentGeneration != MarkerOverlay.this.generation) || 
            (componentCount != screenPoints.size())) {
            return;
          }

          for (int i = 0; i < componentCount; i++) {
            Component component = (Component)components.get(i);
            component.setProperty("$point", screenPoints.get(i));
          }

          // While a press is in progress the screen points are still stored, but the refresh is
          // skipped.
          if (!MarkerOverlay.this.pressed) {
            MarkerOverlay.this.map.setNeedsLayout(true);
            MarkerOverlay.this.map.refresh();
          }

          // A request that arrived while this run was busy is posted once the results have been
          // applied.
          if (MarkerOverlay.this.pendingTask != null) {
            Runnable next = MarkerOverlay.this.pendingTask;
            MarkerOverlay.this.pendingTask = null;
            MapInit.post(next);
          }
        }
        finally {
          // Cleared in finally, so a run that throws still lets the next scheduleLoad post its
          // task directly.
          MarkerOverlay.this.busy = false;
        }
      }
    };
    // An active run makes the new task replace any pending one; otherwise any pending task is
    // dropped and this one is posted.
    if (this.busy) {
      this.pendingTask = task;
    } else {
      this.pendingTask = null;
      MapInit.post(task);
    }
  }

  @Override
  public void bind(Object data, Component component, Panel layer)
  {
    component.setProperty("$coord", (GeoPoint)data);
    // Clearing the cached screen point makes the next layout or projection recompute it for the
    // new coord.
    component.setProperty("$point", null);
    if (this.pressed)
      updateMarker(component);
  }

  @Override
  public Object getData(Component component)
  {
    return component.getProperty("$coord");
  }

  @Override
  public LayoutParamsBuilder createParams(Panel layer)
  {
    return new LayoutParamsBuilder(100, 100);
  }

  @Override
  public boolean isLayoutRequired()
  {
    return true;
  }

  @Override
  public boolean isInteractive()
  {
    return true;
  }

  @Override
  public void layout(Panel layer)
  {
    for (Component component : (Iterable<Component>)layer) {
      GeoPoint point = (GeoPoint)component.getProperty("$coord");
      // Uses the cached screen point, or computes it from the coord and caches it when it is
      // absent.
      Point screenPoint = (Point)component.getClientProperty("$point");
      if (screenPoint == null) {
        Point screen = this.markerManager.toScreenPoint(point);

        component.setProperty("$point", screen);
        screenPoint = screen;
      }
      Float alignProp = (Float)component.getProperty("$align");

      float align = (alignProp != null) ? alignProp.floatValue() : 0.0F;

      Float valignProp = (Float)component.getProperty("$valign");

      float valign = (valignProp != null) ? valignProp.floatValue() : 0.0F;

      component.setLayer(component.getLayer());
      // With alignment 0 the component's x and y equal the screen point, and 1 shifts it back by
      // its full width or height.
      component.setX(alignX(screenPoint.getX() + 0, component.getWidth(), align));

      component.setY(alignY(screenPoint.getY() + 0, component.getHeight(), valign));
    }
  }

  @Override
  public void unbind(Component component)
  {
    // Drops the native marker before clearing coord and point, then lets the superclass unbind.
    removeMarker(component);
    component.setProperty("$coord", null);
    component.setProperty("$point", null);
    super.unbind(component);
  }
}

/*
 * A single callback that reports both route ends together, each as a Session.
 */
package routing;

import app.state2.Session;

/**
 * Told when the start or the destination of the route changes.
 */
public interface RouteListener {
    void onRouteChanged(Session start, Session destination);
}

/*
 * Callback that receives a new position and size as four integers.
 */
package events;

public interface BoundsListener {
    void onBoundsChanged(int x, int y, int w, int h);
}

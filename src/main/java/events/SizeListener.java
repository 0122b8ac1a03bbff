/*
 * Callback that receives the new width and height after a size change.
 */
package events;

public interface SizeListener {
    void sizeChanged(int newWidth, int newHeight);
}

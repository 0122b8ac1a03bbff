package app.widget;

/*
 * Stand-in for the component that shows a native map view (the native map plug-in can't be had here):
 * no pixels; its size is the size of the map in pixels.
 */
public class MapHandle extends Component {
    public MapHandle() {
        super("MapHandle");
    }

    /** The laid-out width, or the display's while the view is not laid out. */
    public int viewWidth() {
        return getWidth() > 0 ? getWidth() : App.getInstance().getDisplayWidth();
    }

    /** The laid-out height, or the display's while the view is not laid out. */
    public int viewHeight() {
        return getHeight() > 0 ? getHeight() : App.getInstance().getDisplayHeight();
    }
}

/*
 * g_2 passes its square extent in metres, and a() returns that same box, not a copy.
 */
package app.map;

/* Stand-in for a projection of the maps library (which can't be had here): the extent of the projected world. */
public abstract class i_2 {
    private final a_2 extent;

    protected i_2(a_2 extent) {
        this.extent = extent;
    }

    public a_2 a() {
        return extent;
    }
}

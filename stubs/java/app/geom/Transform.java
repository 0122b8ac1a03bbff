package app.geom;

/*
 * Stand-in for an affine transform of the UI toolkit (a Codename One style toolkit that can't be had
 * here): scale and translation, which is what the drawing code combines.
 */
public class Transform {
    private float scaleX = 1;
    private float scaleY = 1;
    private float translateX;
    private float translateY;

    public static Transform create(int x, int y) {
        Transform t = new Transform();
        t.setTranslation(x, y);
        return t;
    }

    public void setTranslation(int x, int y) {
        translateX = x;
        translateY = y;
    }

    /** Sets this to a followed by b. */
    public void combine(Transform a, Transform b) {
        float sx = a.scaleX * b.scaleX;
        float sy = a.scaleY * b.scaleY;
        float tx = a.scaleX * b.translateX + a.translateX;
        float ty = a.scaleY * b.translateY + a.translateY;
        scaleX = sx;
        scaleY = sy;
        translateX = tx;
        translateY = ty;
    }

    @Override
    public String toString() {
        return "scale " + scaleX + "," + scaleY + " translate " + translateX + "," + translateY;
    }
}

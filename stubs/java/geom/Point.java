package geom;

/* Stand-in for a point of the UI toolkit (a Codename One style toolkit that can't be had here). */
public class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int a() {
        return getX();
    }

    public int b() {
        return getY();
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}

package app.widget;

/* Stand-in for a clip rectangle of the UI toolkit (a Codename One style toolkit that can't be had here). */
public class ClipShape {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public ClipShape(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getClipX() {
        return x;
    }

    public int getClipY() {
        return y;
    }

    public int getClipWidth() {
        return width;
    }

    public int getClipHeight() {
        return height;
    }
}

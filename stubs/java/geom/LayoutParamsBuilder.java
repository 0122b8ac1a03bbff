package geom;

/* Stand-in for a dimension (width and height) of the UI toolkit (a Codename One style toolkit that can't be had here). */
public class LayoutParamsBuilder {
    private int width;
    private int height;

    public LayoutParamsBuilder() {
    }

    public LayoutParamsBuilder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int a() {
        return getWidth();
    }

    public int b() {
        return getHeight();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

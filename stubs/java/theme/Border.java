package theme;

/*
 * Stand-in for a border of the UI toolkit (a Codename One style toolkit that can't be had here): empty,
 * rectangular or rounded, with its colour, stroke and corner radius kept as state.
 */
public class Border {
    private boolean empty;
    private boolean rounded;
    private int arcSize;
    private int color;
    private int size;
    private int strokeWidth;
    private int cornerRadius;

    public static Border createEmpty() {
        Border b = new Border();
        b.empty = true;
        return b;
    }

    public static Border createRoundBorder() {
        Border b = new Border();
        b.rounded = true;
        return b;
    }

    /** A rounded border with the given arc width and height and colour. */
    public static Border rounded(int arcWidth, int arcHeight, int color) {
        Border b = createRoundBorder();
        // Only the larger arc size is kept, so (10, 20) reads as 20; Codename One's round border
        // keeps arc width and height apart.
        b.arcSize = Math.max(arcWidth, arcHeight);
        b.color = color;
        return b;
    }

    public void setRoundCorners(boolean rounded) {
        this.rounded = rounded;
    }

    public void setArcSize(int arcSize) {
        this.arcSize = arcSize;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public String toString() {
        if (empty) {
            return "empty";
        }
        return (rounded ? "rounded " + Math.max(arcSize, cornerRadius) : "line") + " " + Math.max(size, strokeWidth)
                + " #" + Integer.toHexString(color);
    }
}

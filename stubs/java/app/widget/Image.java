package app.widget;

import app.platform.Renderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Stand-in for an image of the UI toolkit (a Codename One style toolkit that can't be had here). No
 * pixels are decoded: an image knows the resource name it was loaded under, its size (read from the
 * PNG or JPEG header) and, when built from ARGB values or a colour, those values.
 */
public class Image {
    private String name;
    private int width;
    private int height;
    private int[] argb;
    private Renderer.Canvas canvas;

    protected Image(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /** An image of the given size filled with one colour. */
    public static Image createImage(int width, int height, int color) {
        Image img = new Image("#" + Integer.toHexString(color), width, height);
        img.argb = new int[width * height];
        java.util.Arrays.fill(img.argb, color);
        return img;
    }

    public static Image create(int width, int height, int color) {
        return createImage(width, height, color);
    }

    /** A transparent image of the given size. */
    public static Image createImage(int width, int height) {
        return createImage(width, height, 0);
    }

    public static Image createImage(int[] argb, int width, int height) {
        Image img = new Image("argb", width, height);
        img.argb = argb;
        return img;
    }

    /** An image from encoded PNG or JPEG bytes. */
    public static Image createImage(String name, byte[] data) {
        int[] size = readSize(data);
        return new Image(name, size[0], size[1]);
    }

    /** An image from len encoded bytes of data, from offset. */
    public static Image createImage(byte[] data, int offset, int len) {
        return createImage("bytes", java.util.Arrays.copyOfRange(data, offset, offset + len));
    }

    public static Image createImage(String name, InputStream in) throws IOException {
        return createImage(name, readAll(in));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Width and height from a PNG or JPEG header; 0 x 0 for anything else. */
    static int[] readSize(byte[] d) {
        if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return new int[] {int32(d, 16), int32(d, 20)};
        }
        if (d.length > 4 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            int i = 2;
            while (i + 9 < d.length && (d[i] & 0xff) == 0xff) {
                int marker = d[i + 1] & 0xff;
                int len = ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
                if (marker >= 0xc0 && marker <= 0xc3) {
                    return new int[] {((d[i + 7] & 0xff) << 8) | (d[i + 8] & 0xff), ((d[i + 5] & 0xff) << 8) | (d[i + 6] & 0xff)};
                }
                i += 2 + len;
            }
        }
        return new int[] {0, 0};
    }

    private static int int32(byte[] d, int o) {
        return ((d[o] & 0xff) << 24) | ((d[o + 1] & 0xff) << 16) | ((d[o + 2] & 0xff) << 8) | (d[o + 3] & 0xff);
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int G() {
        return getWidth();
    }

    public int w() {
        return getHeight();
    }

    /**
     * In this stub the array is null for an image loaded from bytes or resized, where the
     * toolkit's image would give its pixels.
     */
    public int[] getRGB() {
        return argb;
    }

    /** A copy of this image at another size; it keeps the name. */
    public Image scaled(int width, int height) {
        // Only the size changes in this stub: no pixels are resampled and any ARGB values are
        // dropped, while the toolkit scales the pixels themselves.
        Image img = copy();
        img.width = width;
        img.height = height;
        img.argb = null;
        return img;
    }

    public Image V(int width, int height) {
        return scaled(width, height);
    }

    /** Scaled to the width, keeping the aspect ratio. */
    public Image scaledWidth(int width) {
        return scaled(width, this.height * width / Math.max(1, this.width));
    }

    public Image Z(int width) {
        return scaledWidth(width);
    }

    public Image scaleTo(geom.LayoutParamsBuilder size) {
        return scaled(size.getWidth(), size.getHeight());
    }

    public Image scale(int width, int height) {
        return scaled(width, height);
    }

    protected Image copy() {
        return new Image(name, width, height);
    }

    /** Takes the content of another image. */
    public void setImage(Image other) {
        name = other.name;
        width = other.width;
        height = other.height;
        argb = other.argb;
    }

    /** Graphics that draw on this image. */
    public DisplayItem getGraphics() {
        if (canvas == null) {
            canvas = new Renderer.Canvas(width, height);
        }
        return new DisplayItem(canvas);
    }

    public DisplayItem v() {
        return getGraphics();
    }

    /** What was drawn on this image through its graphics (nothing for a loaded one). */
    public java.util.List<String> getDrawn() {
        return canvas == null ? java.util.List.of() : canvas.getDrawn();
    }

    void keepDrawing(Image from) {
        canvas = from.canvas;
    }

    public Object getHandle() {
        return this;
    }

    public Object getNativeImage() {
        return this;
    }

    public boolean requiresManualTiling() {
        return false;
    }

    void drawTo(DisplayItem g, Object handle, int x, int y) {
        g.drawImage(this, x, y);
    }

    void drawScaledTo(DisplayItem g, Object handle, int x, int y, int width, int height) {
        g.drawImage(scaled(width, height), x, y);
    }

    @Override
    public String toString() {
        return name + " " + width + "x" + height;
    }
}

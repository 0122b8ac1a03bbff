/*
 * Every method casts its handle to Canvas, so any other handle object throws ClassCastException.
 * Only the clip, colour, alpha, font and transform are kept, and setters simply overwrite them.
 * Only the draw calls append to drawn, each as its name followed by Arrays.deepToString of its
 * arguments, e.g. fillRect[0, 0, 10, 5, ff0000].
 */
package app.platform;

import app.geom.Transform;
import app.widget.ServiceIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Stand-in for the renderer of the UI toolkit (a Codename One style toolkit that can't be had here).
 * There are no pixels: a graphics handle is a Canvas that keeps its clip, colour, font and transform
 * and records every drawing call as a line of text, so that drawing code runs and can be checked.
 */
public class Renderer {

    /** What a graphics handle draws on. */
    public static class Canvas {
        private final List<String> drawn = new ArrayList<>();
        private int clipX;
        private int clipY;
        private int clipWidth;
        private int clipHeight;
        private int color;
        private int alpha = 255;
        private Object font;
        private Transform transform;

        public Canvas(int width, int height) {
            clipWidth = width;
            clipHeight = height;
        }

        public List<String> getDrawn() {
            return drawn;
        }
    }

    private static Canvas c(Object handle) {
        return (Canvas) handle;
    }

    private static void record(Object handle, String op, Object... args) {
        c(handle).drawn.add(op + Arrays.deepToString(args));
    }

    public boolean hasNativeTranslate() {
        return false;
    }

    public boolean supportsScaledDraw() {
        return false;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isReady() {
        return true;
    }

    public void release(Object handle) {
    }

    public int getX(Object h) {
        return c(h).clipX;
    }

    public int getY(Object h) {
        return c(h).clipY;
    }

    public int getWidth(Object h) {
        return c(h).clipWidth;
    }

    public int getHeight(Object h) {
        return c(h).clipHeight;
    }

    public int getOffsetX(Object h) {
        return 0;
    }

    public int getOffsetY(Object h) {
        return 0;
    }

    public void translate(Object h, int dx, int dy) {
    }

    public boolean isOpaque(Object h) {
        return false;
    }

    public boolean isTiled(Object h) {
        return false;
    }

    public boolean isVisible(Object h) {
        return c(h).clipWidth > 0 && c(h).clipHeight > 0;
    }

    public int getColor(Object h) {
        return c(h).color;
    }

    public void setColor(Object h, int color) {
        c(h).color = color;
    }

    public void setRgb(Object h, int color) {
        c(h).color = color;
    }

    public void setAlpha(Object h, int alpha) {
        c(h).alpha = alpha;
    }

    public void setFont(Object h, Object font) {
        c(h).font = font;
    }

    public void setDithered(Object h, boolean dithered) {
    }

    public void setAntiAliased(Object h, boolean antiAliased) {
    }

    public void setBounds(Object h, int x, int y, int width, int height) {
        Canvas cv = c(h);
        cv.clipX = x;
        cv.clipY = y;
        cv.clipWidth = width;
        cv.clipHeight = height;
    }

    /** Clips to the bounding box of the triangle. */
    public void setClipBounds(Object h, int x1, int y1, int x2, int y2, int x3, int y3) {
        int x = Math.min(x1, Math.min(x2, x3));
        int y = Math.min(y1, Math.min(y2, y3));
        setBounds(h, x, y, Math.max(x1, Math.max(x2, x3)) - x, Math.max(y1, Math.max(y2, y3)) - y);
    }

    /**
     * Keeps the overlap of the clip and the rectangle: a clip of (0, 0, 100, 100) with (50, 80,
     * 100, 100) gives (50, 80, 50, 20). Rectangles that do not meet give a zero size, so isVisible
     * turns false.
     */
    public void intersectClip(Object h, int x, int y, int width, int height) {
        Canvas cv = c(h);
        int x2 = Math.min(cv.clipX + cv.clipWidth, x + width);
        int y2 = Math.min(cv.clipY + cv.clipHeight, y + height);
        cv.clipX = Math.max(cv.clipX, x);
        cv.clipY = Math.max(cv.clipY, y);
        cv.clipWidth = Math.max(0, x2 - cv.clipX);
        cv.clipHeight = Math.max(0, y2 - cv.clipY);
    }

    public void resetScale(Object h) {
    }

    public void setScale(Object h, float scaleX, float scaleY) {
        record(h, "scale", scaleX, scaleY);
    }

    public void rotateAround(Object h, float angle, int x, int y) {
        record(h, "rotate", angle, x, y);
    }

    public void setTransform(Object h, Transform transform) {
        c(h).transform = transform;
    }

    public void drawWithTransform(Object h, Transform transform) {
        record(h, "transform", transform);
    }

    public void drawText(Object h, Object font, String text, int x, int y, int anchor) {
        record(h, "text", text, x, y, font);
    }

    public void fillRect(Object h, int x, int y, int width, int height) {
        // Colours are written by Integer.toHexString without padding, so 0x0000ff is recorded as
        // ff.
        record(h, "fillRect", x, y, width, height, Integer.toHexString(c(h).color));
    }

    public void drawLine(Object h, int x1, int y1, int x2, int y2) {
        record(h, "line", x1, y1, x2, y2, Integer.toHexString(c(h).color));
    }

    public void drawRect(Object h, int x, int y, int width, int height) {
        record(h, "rect", x, y, width, height, Integer.toHexString(c(h).color));
    }

    public void drawBox(Object h, int x, int y, int width, int height) {
        record(h, "box", x, y, width, height);
    }

    public void drawArc(Object h, int x, int y, int width, int height, int angle) {
        record(h, "arc", x, y, width, height, angle);
    }

    public void drawArea(Object h, int a, int b, int x, int y, int width, int height) {
        record(h, "area", a, b, x, y, width, height);
    }

    public void drawGrid(Object h, int x, int y, int width, int height, int a, int b) {
        record(h, "grid", x, y, width, height, a, b);
    }

    public void drawShaded(Object h, int x, int y, int width, int height, int a, int b) {
        record(h, "shaded", x, y, width, height, a, b);
    }

    public void drawTile(Object h, int x, int y, int width, int height, byte mode) {
        record(h, "tile", x, y, width, height, mode);
    }

    public void drawTriangle(Object h, int x1, int y1, int x2, int y2, int x3, int y3) {
        record(h, "triangle", x1, y1, x2, y2, x3, y3);
    }

    public void fillRegion(Object h, int x, int y, int width, int height, int a, int b) {
        record(h, "fillRegion", x, y, width, height, a, b);
    }

    public void copyArea(Object h, int startColor, int endColor, int x, int y, int width, int height, boolean vertical) {
        record(h, "gradient", Integer.toHexString(startColor), Integer.toHexString(endColor), x, y, width, height, vertical);
    }

    public void drawImage(Object h, Object image, int x, int y) {
        record(h, "image", image, x, y);
    }

    public void drawImageAlpha(Object h, Object image, int x, int y, int alpha) {
        record(h, "image", image, x, y, alpha);
    }

    public void drawImageRegion(Object h, Object image, int x, int y, int width, int height) {
        record(h, "image", image, x, y, width, height);
    }

    public void drawTiled(Object h, Object image, int x, int y, int width, int height) {
        record(h, "tiled", image, x, y, width, height);
    }

    public void drawRotatedRegion(Object h, Object image, int x, int y, int a, int b, int c, int d, int e, float angle) {
        record(h, "rotatedImage", image, x, y, angle);
    }

    public void drawPixels(Object h, int[] pixels, int offset, int x, int y, int width, int height, boolean alpha) {
        record(h, "pixels", x, y, width, height);
    }

    public void drawPath(Object h, Transform transform, ServiceIcon shape) {
        record(h, "path", shape, transform);
    }
}

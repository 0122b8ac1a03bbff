/*
 * Every setter here only stores its value, while the toolkit's style also marks the attribute as
 * changed and tells its style listeners.
 */
package app.style;

import app.widget.Font;
import app.widget.Image;
import theme.Border;

/*
 * Stand-in for a component's style in the UI toolkit (a Codename One style toolkit that can't be had
 * here): colours, transparency, font, alignment, margins, paddings and their units, background and
 * border, kept as state. Sides are indexed top, bottom, left, right.
 */
public class StateObject {
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    private int fgColor;
    private int bgColor = 0xffffff;
    private int bgTransparency;
    private int opacity = 255;
    private Font font = Font.getDefault();
    private int alignment;
    private byte alignX;
    private byte alignY;
    private final float[] margin = new float[4];
    private final float[] padding = new float[4];
    private final byte[] marginUnit = new byte[4];
    private final byte[] paddingUnit = new byte[4];
    private byte backgroundType;
    private Image bgImage;
    private Border border;
    private int spacing;
    private int gap;
    private int radius;
    private int weight;
    private int minWidth;
    private int minHeight;
    private Object icon;

    public int getFgColor() {
        return fgColor;
    }

    public void setFgColor(int color) {
        fgColor = color;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    /**
     * override is ignored here; in the toolkit it decides whether a theme may later replace this
     * colour.
     */
    public void setBgColor(int color, boolean override) {
        setBgColor(color);
    }

    public void setBackgroundColor(int color) {
        setBgColor(color);
    }

    public void x0(int color) {
        setBgColor(color);
    }

    public int getBgTransparency() {
        return bgTransparency;
    }

    /**
     * A value outside 0 to 255 is cut to its low byte here, so 300 gives 44, while the toolkit's
     * style rejects such a value with IllegalArgumentException.
     */
    public void setBgTransparency(int transparency) {
        bgTransparency = transparency & 0xff;
    }

    public void setBackgroundTransparency(int transparency) {
        setBgTransparency(transparency);
    }

    public void setTransparency(int transparency) {
        setBgTransparency(transparency);
    }

    public void D0(int transparency) {
        setBgTransparency(transparency);
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** The font family of this style, from which sized fonts are derived. */
    public Font getFonts() {
        return font;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void g0(int alignment) {
        setAlignment(alignment);
    }

    public void setAlignX(byte align) {
        alignX = align;
    }

    public void setAlignY(byte align) {
        alignY = align;
    }

    public float getMargin(int side) {
        return margin[side];
    }

    public void setMargin(int side, float value) {
        margin[side] = value;
    }

    public void setMargin(int top, int bottom, int left, int right) {
        margin[TOP] = top;
        margin[BOTTOM] = bottom;
        margin[LEFT] = left;
        margin[RIGHT] = right;
    }

    public void setMargin(int all) {
        setMargin(all, all, all, all);
    }

    public void setMargins(int top, int bottom, int left, int right) {
        setMargin(top, bottom, left, right);
    }

    public void q1(int top, int bottom, int left, int right) {
        setMargin(top, bottom, left, right);
    }

    public void setMarginTop(float value) {
        setMargin(TOP, value);
    }

    public void setMarginBottom(float value) {
        setMargin(BOTTOM, value);
    }

    public void setMarginLeft(float value) {
        setMargin(LEFT, value);
    }

    public void setMarginRight(float value) {
        setMargin(RIGHT, value);
    }

    public void setMarginTopFloat(float value) {
        setMargin(TOP, value);
    }

    public void setMarginBottomFloat(float value) {
        setMargin(BOTTOM, value);
    }

    public void v1(int value) {
        setMarginTop(value);
    }

    public void z1(int value) {
        setMarginBottom(value);
    }

    public void t1(int value) {
        setMarginLeft(value);
    }

    public void x1(int value) {
        setMarginRight(value);
    }

    public void u1(float value) {
        setMargin(LEFT, value);
    }

    public void w1(float value) {
        setMargin(RIGHT, value);
    }

    public void setMarginUnit(byte unit) {
        setMarginUnit(unit, unit, unit, unit);
    }

    public void setMarginUnit(byte top, byte bottom, byte left, byte right) {
        marginUnit[TOP] = top;
        marginUnit[BOTTOM] = bottom;
        marginUnit[LEFT] = left;
        marginUnit[RIGHT] = right;
    }

    public void A1(byte unit) {
        setMarginUnit(unit);
    }

    public void setUnitType(byte unit) {
        setMarginUnit(unit);
        setPaddingUnit(unit);
    }

    public float getPadding(int side) {
        return padding[side];
    }

    public void setPadding(int side, float value) {
        padding[side] = value;
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding[TOP] = top;
        padding[BOTTOM] = bottom;
        padding[LEFT] = left;
        padding[RIGHT] = right;
    }

    public void setPadding(int all) {
        setPadding(all, all, all, all);
    }

    public void Y0(int top, int bottom, int left, int right) {
        setPadding(top, bottom, left, right);
    }

    public void setPaddingTop(float value) {
        setPadding(TOP, value);
    }

    public void setPaddingBottom(float value) {
        setPadding(BOTTOM, value);
    }

    public void setPaddingLeft(float value) {
        setPadding(LEFT, value);
    }

    public void setPaddingRight(float value) {
        setPadding(RIGHT, value);
    }

    public void d1(int value) {
        setPaddingTop(value);
    }

    public void f1(int value) {
        setPaddingBottom(value);
    }

    public void h1(int value) {
        setPaddingLeft(value);
    }

    public void b1(int value) {
        setPaddingRight(value);
    }

    public void setPaddingUnit(byte unit) {
        paddingUnit[TOP] = unit;
        paddingUnit[BOTTOM] = unit;
        paddingUnit[LEFT] = unit;
        paddingUnit[RIGHT] = unit;
    }

    public void i1(byte unit) {
        setPaddingUnit(unit);
    }

    /**
     * Units are ignored here: the raw values are summed and rounded, so paddings of 1.5 and 1.5 in
     * millimetres give 3, where the toolkit converts each side to pixels first. The margin sums
     * below work the same way.
     */
    public int getHorizontalPadding() {
        return Math.round(padding[LEFT] + padding[RIGHT]);
    }

    public int getVerticalPadding() {
        return Math.round(padding[TOP] + padding[BOTTOM]);
    }

    public int getHorizontalMargins() {
        return Math.round(margin[LEFT] + margin[RIGHT]);
    }

    public int getVerticalMargins() {
        return Math.round(margin[TOP] + margin[BOTTOM]);
    }

    public void setBackgroundType(byte type) {
        backgroundType = type;
    }

    public void setBackgroundType(int type) {
        setBackgroundType((byte) type);
    }

    public void setBgType(byte type) {
        setBackgroundType(type);
    }

    public Image getBgImage() {
        return bgImage;
    }

    public void setBgImage(Image image) {
        bgImage = image;
    }

    public void setBackgroundImage(Image image) {
        setBgImage(image);
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }
}

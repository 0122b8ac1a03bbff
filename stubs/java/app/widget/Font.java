package app.widget;

/*
 * Stand-in for a font of the UI toolkit (a Codename One style toolkit that can't be had here): a face
 * name, a style and a pixel size, with the text metrics that layout and drawing code ask for. Glyphs
 * are an average width of 0.55 of the size and a line is 1.2 times the size.
 */
public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    private static final Font DEFAULT = new Font("native:MainRegular", STYLE_PLAIN, 42f);

    private final String name;
    private final int style;
    private final float size;

    public Font(String name, int style, float size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public static Font getDefault() {
        return DEFAULT;
    }

    /** A system font; the size is one of SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE. */
    public static Font createFont(int face, int style, int size) {
        // Fixed pixel sizes of 32, 42 and 54, where the real toolkit's system font sizes depend on
        // the device.
        float px = size == SIZE_SMALL ? 32f : size == SIZE_LARGE ? 54f : 42f;
        return new Font("system" + face, style, px);
    }

    public static Font create(String name, float size) {
        return new Font(name, STYLE_PLAIN, size);
    }

    /** A true type font by name and file; derive gives it a size. */
    public static Font createTrueTypeFont(String name, String file) {
        // The file argument is ignored and no font is loaded, where the real toolkit reads the
        // named font file.
        return new Font(name, STYLE_PLAIN, DEFAULT.size);
    }

    /** This family at the given pixel size. */
    public Font derive(float size, int style) {
        return new Font(name, style, size);
    }

    public int getSize() {
        return Math.round(size);
    }

    public int getHeight() {
        return Math.round(size * 1.2f);
    }

    public int J() {
        return getHeight();
    }

    public int charWidth(char c) {
        return c == ' ' ? Math.round(size * 0.3f) : Math.round(size * 0.55f);
    }

    public int stringWidth(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += charWidth(text.charAt(i));
        }
        return w;
    }

    public int U(String text) {
        return stringWidth(text);
    }

    public Object getHandle() {
        return this;
    }

    /** Only a custom font draws its own text. */
    public void drawString(DisplayItem g, String text, int x, int y) {
    }

    @Override
    public String toString() {
        return name + " " + getSize() + (style == STYLE_BOLD ? " bold" : "");
    }
}

package app.widget;

/*
 * Stand-in for a custom-drawn font of the UI toolkit (a Codename One style toolkit that can't be had
 * here): it draws its own text instead of handing it to the renderer.
 */
public class CustomLocation extends Font {
    public CustomLocation(String name, float size) {
        super(name, STYLE_PLAIN, size);
    }

    @Override
    public void drawString(DisplayItem g, String text, int x, int y) {
        App.defaultRenderer.drawText(g.getHandle(), this, text, x + g.getOffsetX(), y + g.getOffsetY(), 0);
    }
}

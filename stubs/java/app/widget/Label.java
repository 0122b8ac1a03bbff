package app.widget;

import app.style.StateObject;
import geom.LayoutParamsBuilder;

/*
 * Stand-in for a label of the UI toolkit (a Codename One style toolkit that can't be had here): text
 * and an icon, with the icons of the pressed and disabled states.
 */
public class Label extends Component {
    private String text = "";
    private Image icon;
    private Image pressedIcon;
    private Image disabledIcon;
    private boolean rightToLeft;
    private boolean rendererMode;
    private Font iconFont;
    private char iconChar;
    private boolean truncate = true;

    public Label() {
    }

    public Label(String text) {
        setText(text);
    }

    public Label(String text, String uiid) {
        setText(text);
        setUIID(uiid);
    }

    public Label(Image icon) {
        setIcon(icon);
    }

    /** A text run drawn in the given style. */
    public Label(String text, StateObject style) {
        setText(text);
        getStyle().setFont(style.getFont());
        getStyle().setFgColor(style.getFgColor());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setImage(Image icon) {
        setIcon(icon);
    }

    public Image getImage() {
        return getIcon();
    }

    public Image V5() {
        return getIcon();
    }

    /** An icon drawn as a character of an icon font. */
    public void setFontIcon(Font font, char icon) {
        iconFont = font;
        iconChar = icon;
    }

    public void setIconChar(char icon) {
        iconChar = icon;
    }

    public Image getPressedIcon() {
        return pressedIcon == null ? icon : pressedIcon;
    }

    public Image getDisabledIcon() {
        return disabledIcon == null ? icon : disabledIcon;
    }

    public LayoutParamsBuilder getSize() {
        return new LayoutParamsBuilder(getWidth(), getHeight());
    }

    public StateObject getFocusedStyle() {
        return getStyle();
    }

    /** Set on a label that draws the items of a list. */
    public void setRendererMode(boolean rendererMode) {
        this.rendererMode = rendererMode;
    }

    /** Long text ends with "..." when truncated. */
    public void setTextTruncation(boolean truncate) {
        this.truncate = truncate;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    @Override
    protected LayoutParamsBuilder calcSize() {
        StateObject s = getStyle();
        Font f = s.getFont();
        int w = f.stringWidth(text);
        int h = text.isEmpty() ? 0 : f.getHeight();
        if (icon != null) {
            w += icon.getWidth() + (text.isEmpty() ? 0 : f.charWidth(' '));
            h = Math.max(h, icon.getHeight());
        }
        return new LayoutParamsBuilder(w + s.getHorizontalPadding(), h + s.getVerticalPadding());
    }

    @Override
    public void paint(DisplayItem g) {
        if (icon != null) {
            g.drawItem(icon, 0, 0);
        }
        if (!text.isEmpty()) {
            g.setFont(getStyle().getFont());
            g.setColor(getStyle().getFgColor());
            g.drawString(text, icon == null ? 0 : icon.getWidth(), 0);
        }
    }

    @Override
    public String toString() {
        return text;
    }
}

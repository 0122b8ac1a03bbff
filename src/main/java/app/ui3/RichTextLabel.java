package app.ui3;

import app.text.StringUtil;
import app.widget.Label;
import layouts.Layout;
import logging.Logger;
import app.format.FormatException;
import app.io.CharsReader;
import app.layout.SizeHelper;
import app.markup.MarkupParser;
import app.style.StateObject;
import app.widget.Component;
import app.widget.Panel;

import java.io.IOException;
import java.util.List;

/**
 * Simple widget for showing limited html text
 */
public class RichTextLabel extends Panel {

    /**
     * Raw markup last passed to setHtml.
     */
    private String text;

    /**
     * Font size used for all components of this widget.
     */
    private int fontSize;

    /**
     * Default style name that must be provided for all widgets.  Used for all
     * text that has no markup around it, and width information is taken from it
     * to space all words.
     */
    String defaultStyle;
    /**
     * Style for all words that appear inside b tag
     */
    String boldStyle;
    /**
     * Style that must be set when an i tag is found; a missing one is logged.
     */
    String italicStyle;


    /**
     * Set by a color attribute and cleared at every end tag. While set, it applies to each word
     * added.
     */
    private Integer color;

    public RichTextLabel(
            String html, int fontSize,
            String defaultStyle, String boldStyle, String italicStyle)
            throws FormatException {
        this.initialize(html, fontSize, defaultStyle, boldStyle, italicStyle);
    }

    public RichTextLabel(Layout context,
            String html,
            int fontSize,
            String defaultStyle, String boldStyle, String italicStyle)
            throws FormatException {
        super(context);
        this.initialize(html, fontSize, defaultStyle, boldStyle, italicStyle);
    }

    public RichTextLabel(int fontSize,
            String defaultStyle, String boldStyle, String italicStyle)
            throws FormatException {
        this(null, fontSize, defaultStyle, boldStyle, italicStyle);
    }

    private void initialize(String html, int fontSize,
            String defaultStyle, String boldStyle, String italicStyle)
            throws FormatException {
        this.fontSize = fontSize;
        this.setDefaultStyle(defaultStyle);
        this.setBoldStyle(boldStyle);
        this.setItalicStyle(italicStyle);
        this.setHtml(html);
    }

    /**
     * Throws when no default style is set. Words are added after any existing children, which are
     * not cleared first. The text is wrapped in a body element so the parser always sees a single
     * root.
     */
    public final void setHtml(String s) throws FormatException {
        this.text = s;

        if (defaultStyle == null) {
            throw new FormatException("Missing default style.");
        }

        Component defaultPanel = new Label("", defaultStyle);
        SizeHelper.applyScaling(fontSize, defaultPanel);

        // The width of one space in the default font becomes the left margin of every word.
        final int spacing = defaultPanel.getStyle().getFont().charWidth(' ');

        MarkupParser p = new MarkupParser() {
            private String currentStyle = defaultStyle;

            private void addWord(String texti) {
                // Skips empty words and the word "null" in any case. A null html becomes
                // "<body>null</body>" once wrapped.
                if (texti == null || "".equals(texti) || "null".equals(texti.toLowerCase())) {
                    return;
                }

                Component c;
                c = new TextLabel(texti, currentStyle);

                StateObject props = c.getAllStyles();
                props.setBackgroundType((byte)0);
                props.setMargin(0, 0, 0, spacing);
                props.setPadding(0, 0, 0, 0);

                if(color != null) {
                    c.getAllStyles().setFgColor(color);
                }

                SizeHelper.applyScaling(fontSize, c);
                RichTextLabel.this.add(c);
            }

            @Override
            protected void attribute(String tag, String param, String value) {
                switch(tag.toLowerCase()) {
                    case "color":
                        switch (param) {
                            case "int-color":
                                // "int-color" takes a decimal value. "hex" drops the first
                                // character, so "#FF0000" parses as 0xFF0000 (16711680).
                                color = Integer.parseInt(value);
                                break;
                            case "hex":
                                color = Integer.parseInt(value.substring(1), 16);
                                break;
                        }
                }
            }

            @Override
            protected boolean startTag(String element) {
                // A missing bold or italic style is logged and parsing goes on, with words in the
                // current style.
                try {
                    switch (element.toLowerCase()) {
                        case "b":
                            String style = boldStyle;
                            if (style == null) {
                                throw new FormatException(
                                        "Missing style for bold.");
                            }
                            this.currentStyle = style;
                            break;
                        case "i":
                            if (italicStyle == null) {
                                throw new FormatException("Missing style for italic.");
                            }
                            this.currentStyle = italicStyle;
                            break;
                    }
                } catch (FormatException e) {
                    Logger.error(e);
                }
                return true;
            }

            @Override
            protected void endTag(String element) {
                // Any closing tag returns to the default style and drops the color; nesting is not
                // tracked.
                currentStyle = defaultStyle;
                color = null;
            }

            @Override
            protected void textElement(String text) {
                if (text.length() <= 0) {
                    return;
                }
                // we have full list of words, go through and add each
                if (text.indexOf(' ') > -1) {
                    // split by spaces
                    for (String s : (List<String>) StringUtil.split(text, ' ')) {
                        addWord(s);
                    }
                } else {
                    // add whole text as one 'word'
                    addWord(text);
                }
            }

            @Override
            protected void notifyError(int level, String message,
                    String uri, String localName, String qName) {
                Logger.log("Error during parsing: " + message);
            }
        };
        try {
            p.parse(new CharsReader((
                    "<body>" +
                    this.text +
                    "</body>").toCharArray()));
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    public void setBoldStyle(String boldStyle) {
        this.boldStyle = boldStyle;
        // the created component is not kept
        new Label("", boldStyle);
    }

    public void setDefaultStyle(String defaultStyle) {
        this.defaultStyle = defaultStyle;
        // the created component is not kept
        new Label("", defaultStyle);
    }

    public void setItalicStyle(String italicStyle) {
        this.italicStyle = italicStyle;
        // the created component is not kept
        new Label("", italicStyle);
    }
    
}

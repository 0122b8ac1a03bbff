/*
 * Builds a RichTextLabel from markup holding a plain word, a b word and an i word. It checks the
 * children's UIIDs in order, so the last three constructor strings map to plain, b and i text.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import app.widget.Component;

import java.util.stream.Collectors;

import org.junit.Test;

/** Each word of the markup is a label in the style of its tag. */
public class RichTextLabelTest {

    @Test
    public void wordsTakeTheStyleOfTheirTag() throws Exception {
        RichTextLabel label = new RichTextLabel("plain <b>strong</b> <i>slanted</i>", 22, "Light", "Bold", "Italic");
        assertEquals("[Light, Bold, Italic]",
                label.getChildren().stream().map(Component::getUIID).collect(Collectors.toList()).toString());
    }
}

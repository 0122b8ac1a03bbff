/*
 * Makes two drawing checks on graphics from Image.createImage, using the image's getDrawn record.
 * A tile that reports requiresManualTiling is stamped only over the requested area, and applyClip
 * interacts with the current translation.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Drawing through graphics that translate in software. */
public class DisplayItemTest {

    @Test
    public void manualTilesCoverTheAreaOnly() {
        Image target = Image.createImage(100, 100);
        Image tile = new Image("tile", 10, 10) {
            @Override
            public boolean requiresManualTiling() {
                return true;
            }
        };
        target.getGraphics().drawTiled(tile, 0, 0, 20, 10);
        // A 20 by 10 area filled with 10 by 10 tiles needs exactly two image draws, and none
        // beyond the area.
        assertEquals(2, target.getDrawn().stream().filter(d -> d.startsWith("image")).count());
    }

    @Test
    public void aClipIsTranslatedLikeTheDrawing() {
        DisplayItem g = Image.createImage(100, 100).getGraphics();
        g.translate(10, 20);
        g.clipEnabled = true;
        g.applyClip(new ClipShape(5, 5, 30, 30));
        // After translate(10, 20), getX and getY still read back the clip origin 5,5 as it was
        // given.
        assertEquals(5, g.getX());
        assertEquals(5, g.getY());
    }
}

package app.ui.util;

import app.widget.Image;
import app.widget.MapIcon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/*
 * Stand-in for the image encoder of the UI toolkit's display (a Codename One style toolkit that can't
 * be had here). There are no pixels: an image is written as a PNG of its ARGB values, and an encoded
 * image keeps its bytes.
 */
public class PngImageEncoder extends ImageEncoder {

    @Override
    public void encodeStream(InputStream input, OutputStream os, String mimeType, int w, int h, float quality) {
        try {
            encodeImage(MapIcon.read(input).scaleEncoded(w, h), os, mimeType, quality);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean supports(String mimeType) {
        return "image/png".equals(mimeType);
    }

    @Override
    protected void encodeImage(Image i, OutputStream os, String mimeType, float quality) {
        try {
            // mimeType and quality are ignored here: whatever the caller asks for, the bytes
            // written are the ones MapIcon gives for the image.
            os.write(MapIcon.fromImage(i, false).getImageData());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

package app.ui.util;

import app.widget.App;
import app.widget.Image;
import app.widget.MapIcon;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for platform image encoders. Subclasses supply encodeStream, encodeImage and
 * supports.
 */
public abstract class ImageEncoder {

    /**
     * getDefault() returns the platform default image codec.
     * 
     * @return gets the default codec
     */
    public static ImageEncoder getDefault() {
        return App.getInstance().getImageEncoder();
    }

    /**
     * Encodes the image data read from the given stream with the given width and height
     * 
     * @param input
     *            an input stream with the image data
     * @param w
     *            image width
     * @param h
     *            image height
     */
    public abstract void encodeStream(InputStream input, OutputStream os, String mimeType, int w,
            int h, float quality);

    /**
     * Encodes the given image with the given format to the given output stream
     * 
     * @param i
     *            the input image
     * @param os
     *            the output stream for the image data
     * @param mimeType
     *            the mime type
     * @param quality
     *            the quality of the resulting image
     */
    public void encode(Image i, OutputStream os, String mimeType, float quality) {
        // A MapIcon goes through encodeStream with its raw image data and its own width and
        // height, and never through encodeImage.
        if (i instanceof MapIcon) {
            MapIcon mi = (MapIcon) i;
            encodeStream(new ByteArrayInputStream(mi.getImageData()), os, mimeType, mi.getWidth(),
                    mi.getHeight(), quality);
        } else {
            // When there is no native image, encodeImage receives a drawn copy instead of the
            // original. The original i is not changed.
            if (i.getNativeImage() == null) {
                // draw onto a new image of the same size before encoding
                Image img = Image.createImage(i.getWidth(), i.getHeight(), 0);
                img.getGraphics().drawItem(i, 0, 0);
                encodeImage(img, os, mimeType, quality);
            } else {
                encodeImage(i, os, mimeType, quality);
            }
        }
    }

    /**
     * Returns true if this std codec supports the given mime type
     * 
     * @return true if mimeType is supported
     */
    public abstract boolean supports(String mimeType);

    /**
     * Called by encode with either the original image or a drawn copy. quality is passed through
     * unchanged.
     */
    protected abstract void encodeImage(Image i, OutputStream os, String mimeType, float quality);
}

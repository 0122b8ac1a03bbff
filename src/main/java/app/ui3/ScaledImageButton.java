/*
 * Image button whose icon is loaded by name from an ImageLoader or passed in directly, and
 * optionally scaled by a factor based on the display width. The constructors and loadFromResource
 * apply a padding-free, transparent style with the default font before the icon is set. The stored
 * image is the base for later resizing, and each resize replaces it with the scaled copy. An index
 * field lets callers such as CardsPanel tell buttons apart.
 */
package app.ui3;

import app.widget.Font;
import app.layout.TextUtils2;
import app.ui.util.ImageLoader;
import app.widget.App;
import app.widget.Image;
import app.widget.ImageButton;
import errors.IllegalConfigException;
import errors.StateException;

public class ScaledImageButton extends ImageButton {
    /**
     * Shared by all instances and computed once, on first use, as display width / 1500. A
     * 750-pixel-wide display gives 0.5, so a 100 by 100 image becomes 50 by 50.
     */
    private static Double scaleFactor = null;
    private Image image;
    private int index;

    private static double scaleFactor() {
        if (ScaledImageButton.scaleFactor == null) {
            ScaledImageButton.scaleFactor = ((double)App.getInstance().getDisplayWidth()) / 1500;
        }
        return ScaledImageButton.scaleFactor;
    }

    private void applyDefaultStyle() {
        setUIID("NoPaddingNoMargin");
        getAllStyles().setBgTransparency((byte) 0);
        getAllStyles().setFont(Font.getDefault());
    }

    /**
     * Throws IllegalConfigException for a null loader or name, and StateException when the loader
     * returns no image; the default style has already been applied by then.
     */
    private void loadImage(ImageLoader iconLoader, String imageName) {
        this.applyDefaultStyle();
        if (iconLoader == null) {
            throw new IllegalConfigException("Missing resource for create icon.");
        } else if (imageName == null) {
            throw new IllegalConfigException("Missing uuid of image for create icon.");
        }
        this.image = iconLoader.getImage(imageName);
        if (this.image == null) {
            throw new StateException("Invalid load image icon (" + imageName + ") from resource.");
        }
        this.setIcon(this.image);
    }

    /**
     * Scales the stored image by the shared factor, truncating toward zero. Because setImageSize
     * replaces the stored image, calling this twice applies the factor twice.
     */
    public void resizeToScale() {
        setImageSize(
                (int) (scaleFactor() * (double) this.image.getWidth()),
                (int) (scaleFactor() * (double) this.image.getHeight()));
    }

    /**
     * Like resizeToScale, but at 70% of the scaled size; with a factor of 0.5, a 100-pixel side
     * becomes about 35.
     */
    public void shrinkToScale() {
        setImageSize(
                TextUtils2.toIntValue(
                        scaleFactor() * (double) this.image.getWidth() * 0.7),
                TextUtils2.toIntValue(
                        scaleFactor() * (double) this.image.getHeight() * 0.7));
    }

    public void setImageSize(int width, int height) {
        this.image = this.image.scaled(width, height);
        this.setIcon(this.image);
    }

    public ScaledImageButton(ImageLoader iconLoader, String imageName) {
        super("");
        this.loadImage(iconLoader, imageName);
    }

    /**
     * Loads through the shared ImageLoader instance; the one-argument form below always resizes.
     */
    public ScaledImageButton(String imageName, boolean resize) {
        this(ImageLoader.getInstance(), imageName);
        if (resize) {
            this.resizeToScale();
        }
    }

    public ScaledImageButton(String imageName) {
        this(imageName, true);
    }

    public ScaledImageButton(Image image, boolean resize) {
        super(image);
        this.applyDefaultStyle();
        if (image == null) {
            throw new IllegalConfigException("Missing image for icon.");
        }
        this.image = image;
        if (resize) {
            this.resizeToScale();
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Swaps the icon for another named image. This also resets the style, so any style changes
     * must be applied again afterwards, as CardsPanel does.
     */
    public void loadFromResource(String image, boolean resize) {
        loadImage(ImageLoader.getInstance(), image);
        if (resize) {
            resizeToScale();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

package imaging;

import app.widget.Image;

/* Stand-in for the toolkit's file images that load while their placeholder shows (a Codename One style toolkit that can't be had here): here the file is read at once, at the placeholder's size. */
public final class ImageIcons {

    private ImageIcons() {
    }

    public static Image create(String path, Image placeholder) {
        return ImageFiles.load(path, placeholder.getWidth(), placeholder.getHeight());
    }
}

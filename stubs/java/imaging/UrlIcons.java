package imaging;

import app.widget.Image;

/* Stand-in for the toolkit's stored images that load while their placeholder shows (a Codename One style toolkit that can't be had here): here the image stored under the key is read at once, at the placeholder's size. */
public final class UrlIcons {

    private UrlIcons() {
    }

    public static Image create(String storageKey, Image placeholder) {
        return UrlImage.load(storageKey, placeholder.getWidth(), placeholder.getHeight());
    }
}

package io;

import imaging.UrlImage;

/* Stand-in for the toolkit's app storage (a Codename One style toolkit that can't be had here): entries by key in the app's files, where UrlImage keeps its images. */
public final class UrlFormats {
    private static final UrlFormats INSTANCE = new UrlFormats();

    private UrlFormats() {
    }

    public static UrlFormats getInstance() {
        return INSTANCE;
    }

    /** Whether something is stored under the key. */
    public boolean isSupported(String storageKey) {
        return UrlImage.isStored(storageKey);
    }
}

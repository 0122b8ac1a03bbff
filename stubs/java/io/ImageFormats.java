package io;

import java.nio.file.Files;
import java.nio.file.Path;

/* Stand-in for the toolkit's file system storage (a Codename One style toolkit that can't be had here): the device's files by path. */
public final class ImageFormats {
    private static final ImageFormats INSTANCE = new ImageFormats();

    private ImageFormats() {
    }

    public static ImageFormats getInstance() {
        return INSTANCE;
    }

    /** Whether a file is at the path. */
    public boolean isSupported(String path) {
        return Files.exists(Path.of(path));
    }
}

package imaging;

import app.widget.MapIcon;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/* Stand-in for the toolkit's file images (a Codename One style toolkit that can't be had here): an encoded image read from a file on the device. */
public final class ImageFiles {

    private ImageFiles() {
    }

    /** The image in the file, at the given size (-1 for its own size). */
    public static MapIcon load(String path, int width, int height) {
        try {
            MapIcon icon = MapIcon.create(path, Files.readAllBytes(Path.of(path)));
            return width < 0 || height < 0 ? icon : icon.scaleEncoded(width, height);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the stream to the file, then loads the image from it. */
    public static MapIcon loadStream(String path, InputStream in, int width, int height) throws IOException {
        Files.copy(in, Path.of(path), StandardCopyOption.REPLACE_EXISTING);
        return load(path, width, height);
    }
}

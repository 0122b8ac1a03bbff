package imaging;

import android.content.Context;

import app.widget.Image;
import app.widget.MapIcon;

import com.codename1.impl.android.AndroidNativeUtil;

import io.HttpRequest;
import io.NetworkManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/*
 * Stand-in for the toolkit's URL and storage images (Codename One style URLImage / StorageImage that
 * can't be had here): an encoded image whose bytes are kept under a key in the app's files
 * directory. One made with D0 shows its placeholder until E0 has the bytes, from the files or else
 * downloaded through HttpRequest, adapted and stored under the key. It keeps the placeholder's size.
 */
public class UrlImage extends MapIcon {

    /** Adapts a downloaded image before it is stored. */
    public interface j_2 {
        /** Whether the adapter may run in the background; here it always runs on the network thread. */
        boolean a();

        /** The image to keep, made from the downloaded image and the placeholder. */
        MapIcon b(MapIcon downloaded, MapIcon placeholder);
    }

    private final String storageKey;
    private final String url;
    private final MapIcon placeholder;
    private final j_2 adapter;
    private volatile MapIcon current;
    private boolean fetching;

    private UrlImage(String storageKey, String url, MapIcon placeholder, j_2 adapter, MapIcon current, int width, int height) {
        super(storageKey, null, width, height);
        this.storageKey = storageKey;
        this.url = url;
        this.placeholder = placeholder;
        this.adapter = adapter;
        this.current = current;
    }

    /** A URL image: the placeholder until E0 brings the image from the files or from url. */
    public static UrlImage D0(MapIcon placeholder, String storageKey, String url, j_2 adapter) {
        return new UrlImage(storageKey, url, placeholder, adapter, placeholder, placeholder.getWidth(), placeholder.getHeight());
    }

    /**
     * The image stored under the key, at the given size (-1 for the stored size); its data is null
     * when nothing is stored under the key.
     */
    public static UrlImage load(String storageKey, int width, int height) {
        MapIcon stored = null;
        File f = file(storageKey);
        if (f.exists()) {
            try {
                stored = MapIcon.create(storageKey, Files.readAllBytes(f.toPath()));
            } catch (IOException e) {
                stored = null;
            }
        }
        return sized(storageKey, stored, width, height);
    }

    /** As load; the data is always kept in memory here, whatever keep says. */
    public static UrlImage load(String storageKey, int width, int height, boolean keep) {
        return load(storageKey, width, height);
    }

    /** Stores the encoded bytes under the key and returns the image; null when they can't be stored. */
    public static UrlImage createFromData(String storageKey, byte[] data, int width, int height, boolean keep) {
        try {
            Files.write(file(storageKey).toPath(), data);
        } catch (IOException e) {
            return null;
        }
        return sized(storageKey, MapIcon.create(storageKey, data), width, height);
    }

    private static UrlImage sized(String storageKey, MapIcon stored, int width, int height) {
        if (width < 0 || height < 0) {
            width = stored == null ? 0 : stored.getWidth();
            height = stored == null ? 0 : stored.getHeight();
        }
        return new UrlImage(storageKey, null, null, null, stored, width, height);
    }

    /**
     * Brings the image once: from the files if stored under the key, else in the background from
     * the URL, adapted and then stored. Until then the data is the placeholder's.
     */
    public void E0() {
        synchronized (this) {
            if (fetching) {
                return;
            }
            fetching = true;
        }
        File f = file(storageKey);
        if (f.exists()) {
            try {
                current = MapIcon.create(storageKey, Files.readAllBytes(f.toPath()));
                return;
            } catch (IOException e) {
                // download it again
            }
        }
        HttpRequest request = new HttpRequest(url, false) {
            @Override
            protected void readResponse(InputStream in) throws IOException {
                MapIcon downloaded = MapIcon.create(storageKey, in.readAllBytes());
                MapIcon adapted = adapter == null ? downloaded : adapter.b(downloaded, placeholder);
                Files.write(f.toPath(), adapted.getImageData());
                current = adapted;
            }
        };
        NetworkManager.getInstance().addToQueue(request);
    }

    @Override
    public byte[] getImageData() {
        MapIcon c = current;
        return c == null ? null : c.getImageData();
    }

    @Override
    public MapIcon scaleEncoded(int width, int height) {
        MapIcon c = current;
        if (c == null) {
            throw new IllegalStateException("No image stored under " + storageKey);
        }
        return c.scaleEncoded(width, height);
    }

    @Override
    protected Image copy() {
        return scaleEncoded(getWidth(), getHeight());
    }

    /** Whether an image is stored under the key. */
    public static boolean isStored(String storageKey) {
        return file(storageKey).exists();
    }

    /** The file of a key in the app's files directory. */
    private static File file(String storageKey) {
        Context context = AndroidNativeUtil.getActivity();
        if (context == null) {
            throw new IllegalStateException("Storage needs the app's activity");
        }
        return new File(context.getFilesDir(), storageKey.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}

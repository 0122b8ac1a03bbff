package app.ui.util;

import app.widget.Image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the resources of the UI toolkit (a Codename One style toolkit that can't be had here).
 * Images load by name from the class path (src/main/resources). A theme resource is a JSON file whose
 * "l10n" object holds each localization bundle by name, and in it each language's keys and texts.
 */
public class ImageLoader {
    private static final ImageLoader APP = new ImageLoader(new JSONObject());

    private final JSONObject l10n;
    private final Map<String, Image> images = new HashMap<>();

    private ImageLoader(JSONObject l10n) {
        this.l10n = l10n;
    }

    public static ImageLoader getInstance() {
        return APP;
    }

    /** Opens a theme resource of the class path. */
    public static ImageLoader open(String resource) {
        try (InputStream in = ImageLoader.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("No resource " + resource);
            }
            JSONObject theme = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return new ImageLoader(theme.optJSONObject("l10n") == null ? new JSONObject() : theme.getJSONObject("l10n"));
        } catch (IOException | JSONException e) {
            // A missing or unreadable resource comes out as an unchecked IllegalStateException
            // here, while the toolkit's open declares IOException for the caller to handle.
            throw new IllegalStateException("Can't open " + resource, e);
        }
    }

    /** The image of that name, or null when there is none. */
    public Image getImage(String name) {
        Image img = images.get(name);
        if (img == null) {
            try (InputStream in = ImageLoader.class.getResourceAsStream("/" + name)) {
                if (in == null) {
                    return null;
                }
                img = Image.createImage(name, in);
            } catch (IOException e) {
                throw new IllegalStateException("Can't read image " + name, e);
            }
            images.put(name, img);
        }
        return img;
    }

    public Image load(String name) {
        return getImage(name);
    }

    /** The texts of one language of a localization bundle. */
    public Map<String, String> getBundle(String bundle, String language) {
        Map<String, String> texts = new HashMap<>();
        JSONObject b = l10n.optJSONObject(bundle);
        JSONObject lang = b == null ? null : b.optJSONObject(language);
        if (lang != null) {
            for (Iterator<String> keys = lang.keys(); keys.hasNext(); ) {
                String k = keys.next();
                texts.put(k, lang.optString(k));
            }
        }
        return texts;
    }

    public Map<String, String> getString(String bundle, String language) {
        return getBundle(bundle, language);
    }
}

/*
 * Holds a source string given at construction, plus a name and text and image MIME types that
 * default to empty, text/plain and image/jpeg. getHeaders creates its map on first use and returns
 * that same map on every call, adding a name-to-image-type entry when a name is set.
 */
package app.content;

import java.util.HashMap;
import java.util.Map;

public class ContentInfo {
    /**
     * Created lazily by getHeaders, so it stays null until the first call.
     */
    private HashMap headers;
    private String name = "";
    private String textType = "text/plain";
    private String imageType = "image/jpeg";
    private boolean ready = false;
    private String source;

    public ContentInfo(String src) {
        source = src;
    }

    public String getName() {
        return name;
    }

    public String getImageType() {
        return imageType;
    }

    @SuppressWarnings("unchecked")
    public Map getHeaders() {
        if (headers == null)
            headers = new HashMap();

        // The entry is added only when name and imageType are both non-empty and name is not yet a
        // key. Repeated calls therefore add it once, and an existing value under name is kept.
        // With the default empty name nothing is added.
        if (name != null && imageType != null && name.length() > 0 && imageType.length() > 0 && !headers.containsKey(name)) {
            headers.put(name, imageType);
        }
        return headers;
    }

    public String getSource() {
        return source;
    }

    public String getTextType() {
        return textType;
    }
}

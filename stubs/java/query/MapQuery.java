package query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the toolkit's query over parsed JSON (a Codename One style Result that can't be had
 * here): "//name" finds the values under the key name at any depth of the map tree, in order.
 */
public class MapQuery {
    private final Map<?, ?> root;

    private MapQuery(Map<?, ?> root) {
        this.root = root;
    }

    public static MapQuery fromMap(Map<?, ?> map) {
        return new MapQuery(map);
    }

    /** The values found by "//name" as strings; a list value gives its items. */
    public String[] getStringArray(String path) {
        // Any other path, such as "/a/b" or one with an index, throws here, where Codename One's
        // Result evaluates it.
        if (!path.startsWith("//") || path.indexOf('/', 2) >= 0) {
            throw new IllegalArgumentException("Only //name paths are supported: " + path);
        }
        List<String> found = new ArrayList<>();
        collect(root, path.substring(2), found);
        return found.toArray(new String[0]);
    }

    private static void collect(Object node, String key, List<String> found) {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                Object v = e.getValue();
                if (key.equals(e.getKey()) && !(v instanceof Map)) {
                    if (v instanceof List) {
                        for (Object item : (List<?>) v) {
                            if (item != null && !(item instanceof Map) && !(item instanceof List)) {
                                found.add(item.toString());
                            }
                        }
                    } else if (v != null) {
                        found.add(v.toString());
                    }
                }
                collect(v, key, found);
            }
        } else if (node instanceof List) {
            for (Object item : (List<?>) node) {
                collect(item, key, found);
            }
        }
    }
}

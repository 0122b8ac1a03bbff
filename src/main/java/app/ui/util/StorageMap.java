/*
 * Wraps a HashMap so each value passes through App.toStoredValue on put and App.fromStoredValue on
 * get and remove, while keys go in unchanged. Key-based operations and size work, but
 * containsValue, entrySet and values throw RuntimeException.
 */
package app.ui.util;

import app.widget.App;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map that converts its values through the App instance when they are
 * stored and read.
 *
 */
public class StorageMap implements Map {
    private final HashMap storage = new HashMap();

    /** Constructor for an empty map
     */
    public StorageMap() {
    }

    public void clear() {
        storage.clear();
    }

    public boolean containsKey(Object o) {
        return storage.containsKey(o);
    }

    public boolean containsValue(Object o) {
        throw new RuntimeException();
    }

    public Set entrySet() {
        throw new RuntimeException();
    }

    public Object get(Object o) {
        Object value = storage.get(o);
        // A missing key returns null without calling fromStoredValue.
        if(value == null) {
            return null;
        }
        return App.getInstance().fromStoredValue(value);
    }

    public boolean isEmpty() {
        return storage.isEmpty();
    }

    /**
     * This is the backing map's own key view, so removing a key through it removes the stored
     * entry.
     */
    public Set keySet() {
        return storage.keySet();
    }

    public Object put(Object k, Object v) {
        storage.put(k, App.getInstance().toStoredValue(v));
        // Returns the value just given, not the previous mapping that Map.put normally returns.
        return v;
    }

    /**
     * Each entry goes through put, so values are converted one by one.
     */
    public void putAll(Map map) {
        Set s = map.keySet();
        for (Iterator i = s.iterator(); i.hasNext();) {
            Object k = i.next();
            put(k, map.get(k));
        }
    }

    public Object remove(Object k) {
        Object value = storage.remove(k);
        if(value == null) {
            return null;
        }
        return App.getInstance().fromStoredValue(value);
    }

    public int size() {
        return storage.size();
    }

    public Collection values() {
        throw new RuntimeException();        
    }
}

package io;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the toolkit's JSON parser (a Codename One style JSONParser that can't be had here),
 * handing on to org.json. Objects become LinkedHashMaps and arrays ArrayLists; every number is a
 * Double, true and false are the Strings "true" and "false", and null members are left out. An
 * array (or a single value) at the root is put in the map under "root"; empty input gives an empty
 * map.
 */
public class JsonParser {

    public Map<String, Object> parse(Reader reader) throws IOException {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        Map<String, Object> result = new LinkedHashMap<>();
        if (text.toString().trim().isEmpty()) {
            return result;
        }
        try {
            Object root = convert(new JSONTokener(text.toString()).nextValue());
            if (root instanceof Map) {
                return (Map<String, Object>) root;
            }
            result.put("root", root);
            return result;
        } catch (JSONException e) {
            throw new IOException("Invalid JSON: " + e.getMessage(), e);
        }
    }

    public Map<String, Object> parseJson(Reader reader) throws IOException {
        return parse(reader);
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = convert(o.get(key));
                if (v != null) {
                    map.put(key, v);
                }
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            List<Object> list = new ArrayList<>(a.length());
            for (int i = 0; i < a.length(); i++) {
                list.add(convert(a.get(i)));
            }
            return list;
        }
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return value.toString();
        }
        return value;
    }
}

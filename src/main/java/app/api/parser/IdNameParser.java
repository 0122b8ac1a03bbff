package app.api.parser;

import java.util.Map;

import app.layout.TextUtils2;
import app.portal.model.PriceDate;

/**
 * Parser for objects with an id/name combination only.
 */
public class IdNameParser{

    /**
     * Reads the "id" and "name" fields of the given map.
     * @return parsed id/name object
     */
    public PriceDate parseIdName(Map fields) {
        // There is no status check here, so the map must be the object itself, not a full
        // response. A null map throws.
        PriceDate idName = new PriceDate();
        idName.setDateId(TextUtils2.toStringOrEmpty(fields.get("id")));
        idName.setDateName(TextUtils2.toStringOrEmpty(fields.get("name")));
        return idName;
    }

}

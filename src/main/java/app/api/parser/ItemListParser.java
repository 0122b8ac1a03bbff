package app.api.parser;

import java.util.ArrayList;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.CodedItem;

/**
 * Parser extension for lists of coded items.
 */
public class ItemListParser extends StatusResponseHandler {
    private ArrayList items;

    public ItemListParser(){
        super();
        items = new ArrayList();
    }

    @Override
    protected Payload processResponse(Map result, Payload data) {
        return null;
    }

    /**
     * Parses a list of coded items from the "listOfObjects" field of a server response.
     * @param data API response map.
     * @return list of parsed items, or null on error.
     */
    public ArrayList parseItems(Map data) {
        // Any exception returns null and no partial list. This covers a failed status check, a
        // missing "listOfObjects" and a non-map entry.
        try {
            // The list is reset on every call, so earlier results are dropped.
            items = new ArrayList();
            ArrayList list = null;
            checkStatus(data); //process by status
            list = (ArrayList) data.get("listOfObjects");
            for (int idx = 0; idx < list.size(); idx++) {
                CodedItem detail = new CodedItem();
                Map item = (Map) list.get(idx);

                detail.setId(TextUtils2.toStringOrEmpty(item.get("id")));
                detail.setName(TextUtils2.toStringOrEmpty(item.get("name")));
                // The "code" field is read as an integer type code.
                detail.setTypeCode(TextUtils2.toInteger(item.get("code")));

                items.add(detail);
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}

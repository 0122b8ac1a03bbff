package app.api.parser;

import java.util.ArrayList;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.SimpleDataObjects;
import errors.NetworkException;

/**
 * Parser extension for lists of id/name objects.
 */
public class IdNameListParser extends StatusResponseHandler {

    @Override
    protected Payload processResponse(Map result, Payload data) {
        return null;
    }

    /**
     * Parses a list of id/name objects from the "listOfObjects" field of a server response.
     * @param data API response map.
     * @return list of parsed objects.
     */
    public ArrayList parseIdNameList(Map data) throws NetworkException {
        // Errors in the status check or in the list shape reach the caller. Errors inside a single
        // entry do not.
        checkStatus(data); //process by status
        ArrayList items = new ArrayList();
        ArrayList list = (ArrayList) data.get("listOfObjects");
        for (int idx = 0; idx < list.size(); idx++) {
            items.add(parseIdNameEntry( (Map) list.get(idx)));
        }
        return items;
    }

    public SimpleDataObjects parseIdNameEntry(Map list) {
        SimpleDataObjects cgtSquare = new SimpleDataObjects();
        // If a conversion fails, the entry is still returned and added, possibly with only its id
        // set.
        try {
             cgtSquare.setCgtId(TextUtils2.toStringOrEmpty(list.get("id")));
             cgtSquare.setCgtName(TextUtils2.toStringOrEmpty(list.get("name")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cgtSquare;
    }

}

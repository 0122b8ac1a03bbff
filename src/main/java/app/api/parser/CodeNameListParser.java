package app.api.parser;

import java.util.ArrayList;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.RegionForProducts;
import errors.NetworkException;

/**
 * Parser extension for lists of code/name objects.
 */
public class CodeNameListParser extends StatusResponseHandler {

    @Override
    protected Payload processResponse(Map result, Payload data) {
        return null;
    }

    /**
     * Parses a list of code/name objects from the "listOfObjects" field of a server response.
     * @param data API response map.
     * @return list of parsed objects.
     */
    public ArrayList parseCodeNameList(Map data) throws NetworkException {
        // Nothing is caught here. Status failures, a missing list or a non-map entry all reach the
        // caller. Items keep the server's order.
        checkStatus(data); //process by status
        ArrayList items = new ArrayList();
        ArrayList list = (ArrayList) data.get("listOfObjects");
        for (int idx = 0; idx < list.size(); idx++) {
            items.add(parseCodeName( (Map) list.get(idx)));
        }
        return items;
    }

    public RegionForProducts parseCodeName(Map item) {
        RegionForProducts regionForProducts = new RegionForProducts();

        regionForProducts.setCode(TextUtils2.toStringOrEmpty(item.get("code")));
        regionForProducts.setName(TextUtils2.toStringOrEmpty(item.get("name")));
        // The "id" field goes to the region id, kept separate from "code".
        regionForProducts.setRegionId(TextUtils2.toStringOrEmpty(item.get("id")));

        return regionForProducts;
    }



}

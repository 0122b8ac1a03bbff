/*
 * Turns the "productsForFilter" list of a response into a HashMap of ProductDetails keyed by
 * product id. parseProductMap runs checkStatus first, then calls parseProduct once per entry.
 * processResponse returns null and plays no part in this path.
 */
package app.api.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.ProductDetails;
import errors.NetworkException;

/**
 * Parser extension for products used in filters.
 * Used to process API response.
 */
public class ProductFilterParser extends StatusResponseHandler {
    public ProductFilterParser(){
        super();
    }

    @Override
    protected Payload processResponse(Map result, Payload data) {
        return null;
    }

    public HashMap parseProductMap(Map result) throws NetworkException {
        checkStatus(result);
        HashMap productMap = new HashMap();
        // The list must be present, because a missing key ends in a NullPointerException at the
        // loop's size() call.
        ArrayList list = (ArrayList) result.get("productsForFilter");
        for (int idx = 0; idx < list.size(); idx++) {
            Map record = (Map) list.get(idx);
            ProductDetails detail = parseProduct(record);
            // Entries that share a productID replace each other, so the last one wins: two entries
            // with id "7" leave a single map value, the second one.
            productMap.put(detail.getProductId(), detail);
        }
        return productMap;
    }

    public ProductDetails parseProduct(Map result) {
        ProductDetails detail = new ProductDetails();
        // An exception from any getter or setter below is printed, and the partly filled detail is
        // still returned.
        try {
            detail.setProductName(TextUtils2.toStringOrEmpty(result.get("productName")));
            detail.setProductId(TextUtils2.toStringOrEmpty(result.get("productID")));
            detail.setPrice(TextUtils2.toStringOrEmpty(result.get("productMPPrice")));
            detail.setCurrency(TextUtils2.toStringOrEmpty(result.get("currency")));
            detail.setSapCode(TextUtils2.toStringOrEmpty(result.get("productCodeSap")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}

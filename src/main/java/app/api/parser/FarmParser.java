/*
 * Builds a RecordModel of farm details from the "data" map of a response. processResponse casts
 * the given payload to RecordModel, so the caller must pass a RecordModel or null, and returns
 * what parseFarm builds.
 */
package app.api.parser;

import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.RecordModel;

/**
 * Parser extension to get details of farm
 * Used to process API response.
 */
public class FarmParser extends StatusResponseHandler {

    @Override
    protected Payload processResponse(Map result, Payload data) {
        return this.parseFarm(result, (RecordModel) data);
    }

    protected RecordModel parseFarm(Map data, RecordModel news) {
        RecordModel record = new RecordModel();
        Map item = (Map) data.get("data");
        // Checking before any field is read means callers get null, not a record of empty fields,
        // when the response carries no farm data.
        if (item == null || item.isEmpty()) {
            return null;
        }
        record.setCardNumber(TextUtils2.toStringOrEmpty(item.get("cardNumber")));
        record.setFarmNumber(TextUtils2.toStringOrEmpty(item.get("farmNumber")));
        record.setFarmName(TextUtils2.toStringOrEmpty(item.get("farmName")));
        record.setPhoneNumber(TextUtils2.toStringOrEmpty(item.get("mobilePhoneNumber")));
        record.setFarmAddress(TextUtils2.toStringOrEmpty(item.get("farmAddress")));
        record.setEmail(TextUtils2.toStringOrEmpty(item.get("farmEmail")));
        // farmConsent is passed to parseBoolean in its string form, and a missing key passes null.
        record.setConsent(TextUtils2.parseBoolean((item.get("farmConsent") != null ? item.get("farmConsent").toString() : null)));
        return record;
    }

}

package app.api.parser;

import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.OptionRecord;

/**
 * Parser extension to parse the results of API responses.
 * This class is responsible for extracting operation results including success status,
 * error codes, and success/failure indicators from API responses.
 */
public class ResultParser extends StatusResponseHandler {

    /**
     * Processes the API response and returns result information.
     * @param result API response map
     * @param data Payload data to store the result
     * @return Payload containing the parsed result
     */
    @Override
    protected Payload processResponse(Map result, Payload data) {
        // The payload must be an OptionRecord for the cast to pass. parseResult ignores it and
        // returns a new record.
        return this.parseResult(result, (OptionRecord) data);
    }

    /**
     * Parses the operation result from an API response.
     * Extracts success status, error codes, and other result information.
     * @param data API response map containing result information
     * @param news OptionRecord to store the parsed result
     * @return OptionRecord with parsed result data, or null if data is empty
     */
    protected OptionRecord parseResult(Map data, OptionRecord news) {
        OptionRecord record = new OptionRecord();
        // A null or empty response gives null, so callers must handle a missing result.
        if (data == null || data.isEmpty()) {
            return null;
        }
        // A non-null success value is converted to text before parsing, and a missing one passes
        // null.
        record.setEnabled(TextUtils2.parseBoolean((data.get("success") != null ? data.get("success").toString() : null)));
        record.setErrorCode(TextUtils2.toStringOrEmpty(data.get("errorCode")));
        // errorCode is also stored in code.
        record.setCode(TextUtils2.toStringOrEmpty(data.get("errorCode")));
        return record;
    }
}

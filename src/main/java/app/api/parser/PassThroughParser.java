package app.api.parser;

import java.util.Map;

import response.StatusResponseHandler;
import app.payload.Payload;

/**
 * Parser extension to parse API responses that need to pass through without extensive parsing logic.
 * The payload is returned unchanged.
 */
public class PassThroughParser extends StatusResponseHandler {

    /**
     * Processes the API response by returning the data payload unchanged.
     * @param result API response map
     * @param data Payload data to pass through
     * @return The same payload that was passed in
     */
    @Override
    protected Payload processResponse(Map result, Payload data) {
        // Returns the very instance it received, and the response map is not read.
        return data;
    }
}

/*
 * Base for response handlers: handleResponse validates the response map, copies common fields into
 * the payload, then hands both to the subclass's processResponse, which runs only when validation
 * passed.
 */
package response;

import app.layout.TextUtils2;
import app.payload.Payload;
import errors.NetworkException;

import java.util.Map;

public abstract class StatusResponseHandler {
    public void checkStatus(Map m) throws NetworkException {
        if (m == null) {
            throw new NetworkException("Missing response for check status (response is NULL).");
        }
        // Anything whose string form is not exactly true throws, and the message quotes that
        // string.
        if (!"true".equals(TextUtils2.toStringOrEmpty(m.get("success")))) {
            throw new NetworkException("Invalid success status. Returned is: '" + TextUtils2.toStringOrEmpty(m.get("success")) + "'.");
        }
    }

    protected Payload fillResponse(Map response, Payload result) throws NetworkException {
        checkStatus(response);

        // After checkStatus has passed, the name is always the string true.
        result.setName(TextUtils2.toStringOrEmpty(response.get("success")));

        // Raw bytes are copied only when the map carries them under this key, and the value must
        // be a byte array for the cast to succeed.
        if (response.get("_originalResponseBytes_") != null) {
            result.setBytes((byte[])(response.get("_originalResponseBytes_")));
        }

        return result;
    }

    public Payload handleResponse(Map response, Payload result) throws NetworkException {
        return processResponse(response, fillResponse(response, result));
    }
    
    protected abstract Payload processResponse(Map response, Payload result);
    
}

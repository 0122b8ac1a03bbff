package apierrors;

import errors.AppRuntimeException;

/**
 * An error of a portal API call.
 */
public class ApiException extends AppRuntimeException {
    public ApiException(String message) {
        super(message);
    }
}

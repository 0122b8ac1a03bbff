/*
 * Wraps the portal's refusal message and hands it straight to AppRuntimeException.
 */
package exceptions;

import errors.AppRuntimeException;

/**
 * A mobile activation that the portal refused.
 */
public class ActivationException extends AppRuntimeException {
    public ActivationException(String message) {
        super(message);
    }
}

/*
 * Signals the final failed try, passing the retryable flag and message to FlaggedException
 * unchanged.
 */
package pin;

import app.error.FlaggedException;

/**
 * The last try of a code or PIN has failed.
 */
public class PinLimitException extends FlaggedException {
    public PinLimitException(boolean retryable, String message) {
        super(retryable, message);
    }
}

/*
 * Reports a rejected code or PIN together with the attempt counts from the reply; the remaining
 * count is kept as text, just as the constructor received it.
 */
package pin;

import app.data.DataException;
import app.error.FlaggedException;

/**
 * A wrong code or PIN, with the tries left and the number of tries allowed.
 */
public class WrongPinException extends FlaggedException {
    private final String remaining;
    private final int max;

    public WrongPinException(boolean retryable, String message, String remaining, int max) {
        super(retryable, message);
        this.remaining = remaining;
        this.max = max;
    }

    /**
     * The constructor accepts a null remaining count, but reading it then throws a DataException,
     * so callers must be ready for that.
     */
    public String remainingAttempts() throws DataException {
        if (remaining == null) {
            throw new DataException("No remaining attempts");
        }
        return remaining;
    }

    public int maxAttempts() throws DataException {
        return max;
    }
}

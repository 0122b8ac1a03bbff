package pin;

import app.data.DataException;
import app.error.FlaggedException;
import errors.AppException;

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

    public String remainingAttempts() throws DataException {
        if (remaining == null) {
            throw new DataException("No remaining attempts");
        }
        return remaining;
    }

    public String getRemainingAttempts() throws AppException {
        return remainingAttempts();
    }

    public int maxAttempts() throws DataException {
        return max;
    }

    /** The number of failed tries after which the user must log in again. */
    public int getPeriod() throws AppException {
        return maxAttempts();
    }
}

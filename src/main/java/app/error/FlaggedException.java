/*
 * Concrete subclass of AppException whose isFlagged mirrors the inherited retryable flag.
 */
package app.error;

public class FlaggedException extends AppException {
    /**
     * Set from the same argument that is passed to the superclass, so it always matches
     * getRetryable.
     */
    private boolean retryable2;

    public FlaggedException(boolean retryable, String message) {
        super(message, retryable);
        this.retryable2 = retryable;
    }

    public boolean isFlagged() {
        return retryable2;
    }

    public FlaggedException(boolean retryable, String message, Throwable cause) {
        super(message, cause, retryable);
        this.retryable2 = retryable;
    }
}

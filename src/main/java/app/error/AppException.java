/*
 * Base checked exception that carries a retryable flag, set once in either constructor, with or
 * without a wrapped cause.
 */
package app.error;

public abstract class AppException extends Exception {
    /**
     * No setter exists, so the value chosen at construction is the one getRetryable reports.
     */
    private boolean retryable;

    public AppException(String message, boolean retryable) {
        super(message); //  calls Exception constructor
        this.retryable = retryable;
    }
    public boolean getRetryable() {
        return retryable;
    }
    public AppException(String message, Throwable cause, boolean retryable) {
        super(message, cause); //  calls Exception constructor
        this.retryable = retryable;
    }
}

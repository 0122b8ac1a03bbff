package errors;

/**
 * Represents base unchecked exception of the application.
 */
public abstract class AppRuntimeException extends RuntimeException {
    /**
     * Unchecked base class, so callers need not declare these exceptions.
     */
    public AppRuntimeException(String message) {
        super(message);
    }
}

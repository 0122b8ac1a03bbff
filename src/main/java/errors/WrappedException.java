package errors;

/**
 * Represents an exception that wraps a cause.
 */
public class WrappedException extends AppException {
    /**
     * Message plus cause, with no detail text.
     */
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}

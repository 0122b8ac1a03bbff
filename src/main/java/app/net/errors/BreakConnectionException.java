package app.net.errors;

/**
 * A request that got no answer.
 */
public class BreakConnectionException extends RequestException {
    public BreakConnectionException(String message, String code, Throwable cause) {
        super(message, code, cause);
    }
}

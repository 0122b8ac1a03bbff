package app.net.errors;

/**
 * Collects the cause that a failing request reports.
 */
public class ConnectionException extends RequestException {
    public ConnectionException(String message) {
        super(message, null);
    }
}

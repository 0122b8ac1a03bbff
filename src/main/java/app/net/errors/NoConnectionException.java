package app.net.errors;

/**
 * No network to send a request on.
 */
public class NoConnectionException extends RequestException {
    public NoConnectionException(String message, String code) {
        super(message, code);
    }
}

package app.net.errors;

/**
 * A request answered with an error status.
 */
public class InvalidResponseException extends RequestException {
    public InvalidResponseException(String message, String code, Throwable cause) {
        super(message, code, cause);
    }
}

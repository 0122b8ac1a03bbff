/*
 * Checked application exception that carries only a message.
 */
package errors;

public class NetworkException extends AppException {
    public NetworkException(String message) {
        super(message);
    }
}

/*
 * Checked application exception that carries only a message.
 */
package errors;

public class AuthException extends AppException {
    public AuthException(String message) {
        super(message);
    }
}

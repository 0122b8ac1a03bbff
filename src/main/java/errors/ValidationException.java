/*
 * Checked application exception that carries only a message.
 */
package errors;

public class ValidationException extends AppException {

    public ValidationException(String message) {
        super(message);
    }
}

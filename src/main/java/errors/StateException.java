/*
 * Unchecked application exception that carries only a message.
 */
package errors;

public class StateException extends AppRuntimeException {
    public StateException(String message) {
        super(message);
    }
}

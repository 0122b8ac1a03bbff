/*
 * Unchecked application exception that carries only a message.
 */
package errors;

public class IllegalConfigException extends AppRuntimeException {
    public IllegalConfigException(String message) {
        super(message);
    }
}

/*
 * Keeps a message and an optional cause through Exception's constructors, and two of its four
 * constructors also store an extra detail string in a private field.
 */
package errors;

/**
 * Represents base checked exception of the application.
 */
public abstract class AppException extends Exception {
    private String detail;

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public AppException(String message, String detail, Throwable cause) {
        super(message, cause);
        this.detail = detail;
    }
}

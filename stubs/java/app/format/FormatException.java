package app.format;

/* Stand-in for the toolkit's format exception (which can't be had here): text, such as markup, that does not have the expected form. */
public class FormatException extends RuntimeException {
    public FormatException(String message) {
        super(message);
    }
}

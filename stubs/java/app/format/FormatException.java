package app.format;

/* Stand-in for the toolkit's parse exception (which can't be had here): text that does not have the expected form; a CodedException, so callers that catch that catch it too. */
public class FormatException extends CodedException {
    public FormatException(String message) {
        super(message, 0);
    }
}

package app.format;

/**
 * Exception with numeric code.
 */
public class CodedException extends Exception {
    
    /** Exception code. */
    private int code;
    
    /**
     * Create exception with message and code.
     * 
     * @param message message.
     * @param code error code.
     */
    public CodedException(String message, int code) {
        super(message);
        // Any int is accepted as the code, including zero and negative values.
        this.code = code;
    }

}

package app.data;

import errors.AppException;

/**
 * Data that can't be read as expected.
 */
public class DataException extends AppException {
    public DataException(String message) {
        super(message);
    }
}

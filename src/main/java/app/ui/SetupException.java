package app.ui;

import errors.AppException;

/**
 * A screen that can't be built.
 */
public class SetupException extends AppException {
    public SetupException(String message) {
        super(message);
    }
}

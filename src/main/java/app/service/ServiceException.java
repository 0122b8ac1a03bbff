package app.service;

import errors.AppException;

/**
 * A service call that failed.
 */
public class ServiceException extends AppException {
    public ServiceException(String message) {
        super(message);
    }
}

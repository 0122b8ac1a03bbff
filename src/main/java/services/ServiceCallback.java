package services;

import java.util.ArrayList;

/**
 * Callback to deliver requested data.
 */
public interface ServiceCallback {
    /**
     * Values to differentiate request types.
     */
    enum ServiceType {
        /**
         * Tells the callback which request the delivered items answer.
         */
        ADDITIONAL_SERVICE,
        DERIVATIVE
    }

    /**
     * Callback method to deliver collection of requested items.
     * @param type the type; either {@link ServiceType#ADDITIONAL_SERVICE} or
     * {@link ServiceType#DERIVATIVE}.
     * @param items the items.
     */
    void deliver(ServiceType type, ArrayList items);
}

/*
 * Checks whether a petrol station offers every required service and every required product. A null
 * or empty requirement list adds no constraint, so with both lists empty any station matches.
 */
package app.ui;

import java.util.ArrayList;

import app.portal.model.PetrolStation;

public class RequirementChecker {
    public boolean matches(PetrolStation ps, ArrayList<String> requiredServices,
                           ArrayList<String> requiredAttachments) {
        if (requiredServices != null && !requiredServices.isEmpty()) {
            for (String service : requiredServices) {
                // A service counts as offered only when its map value is non-null, so a key mapped
                // to null fails the check.
                Object value = ps.getAdditionalServices().get(service);
                if (value == null) {
                    return false;
                }
            }
        }
        if (requiredAttachments != null && !requiredAttachments.isEmpty()) {
            for (String attachment : requiredAttachments) {
                // Required attachments are compared against the station's product ids.
                if (!ps.getProductIds().contains(attachment)) {
                    return false;
                }
            }
        }
        return true;
    }
}

/*
 * Capability contract for device id, app version, OS version and the Android check.
 */
package rs.nis.agro.card;

import app.provider.Capability;

public interface DeviceInfo extends Capability {

    String getDeviceId();

    String getVersionName();

    String getVersionOS();

    boolean isAndroid();
}

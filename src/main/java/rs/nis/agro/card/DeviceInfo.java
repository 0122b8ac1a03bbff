package rs.nis.agro.card;

import b1.b_2;

/**
 * Device and app version details, with a flag so callers can branch on platform.
 */
public interface DeviceInfo extends b_2 {

    String getDeviceId();

    String getVersionName();

    String getVersionOS();

    boolean isAndroid();
}

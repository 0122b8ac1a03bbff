/*
 * Supplies the device model and name as a loadable capability.
 */
package app.device;

import app.provider.Capability;

public interface DeviceInfoSource extends Capability {

    String model();
    String name();

}

/*
 * Reports the device model and name through a lazily loaded DeviceInfoSource implementation, and
 * answers with empty strings whenever no supported one is found.
 */
package app.device;

import app.provider.ImplLoader;

public abstract class DeviceInfo {

    private static DeviceInfoSource provider;

    /**
     * An implementation that reports itself unsupported is set back to null, so every later call
     * loads and checks it again.
     */
    private static DeviceInfoSource getProvider() {
        if (provider == null) {
            provider = (DeviceInfoSource) ImplLoader.load(DeviceInfoSource.class);
            if (!provider.isSupported()) {
                provider = null;
            }
        }
        return provider;
    }

    private static boolean isAvailable() {
        return getProvider() != null;
    }

    public static String getModel() {
        if (isAvailable()) {
            return getProvider().model();
        } else {
            return "";
        }
    }

    public static String getName() {
        if (isAvailable()) {
            return getProvider().name();
        } else {
            return "";
        }
    }
}

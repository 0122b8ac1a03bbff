package rs.nis.agro.card;

/**
 * Delegates every call to an AndroidDeviceInfo created with the stub, adding no logic of its own.
 */
public class DeviceInfoStub implements DeviceInfo {
    private AndroidDeviceInfo impl = new AndroidDeviceInfo();
    
    /**
     * The application version
     *
     * @return A string representing the version of the app
     */
    @Override
    public String getVersionName(){
        return impl.getVersionName();
    }

    /**
     * The android device unique ID
     *
     * @return A unique string identifying this device or device simulator
     */
    @Override
    public String getDeviceId(){
        return impl.getDeviceId();
    }

    /**
     * The android version
     *
     * @return A string representing the version of the OS
     */
    @Override
    public String getVersionOS(){
        return impl.getVersionOS();
    }

    /**
     * Checks if the functionality is supported on the given platform
     *
     * @return true if supported
     */
    @Override
    public boolean isSupported(){
        return impl.isSupported();
    }

    /**
     * Checks if we are running on an Android device
     *
     * @return true if an android device
     */
    @Override
    public boolean isAndroid(){
        return impl.isAndroid();
    }

}

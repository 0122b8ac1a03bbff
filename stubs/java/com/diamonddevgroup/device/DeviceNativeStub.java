package com.diamonddevgroup.device;

import android.os.Build;

import app.device.DeviceInfoSource;

/* Stand-in for a device-information plug-in (which can't be had here): the device's name and model from android.os.Build. */
public class DeviceNativeStub implements DeviceInfoSource {
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String model() {
        return Build.MODEL;
    }

    @Override
    public String name() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

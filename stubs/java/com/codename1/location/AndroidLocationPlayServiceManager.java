package com.codename1.location;

import android.os.Bundle;

import com.codename1.impl.android.LifecycleListener;

/* Stand-in for the port's location service manager (which can't be had here): a lifecycle listener with nothing to start, as the fixes come from the host. */
public class AndroidLocationPlayServiceManager implements LifecycleListener {
    private static final AndroidLocationPlayServiceManager INSTANCE = new AndroidLocationPlayServiceManager();

    public static AndroidLocationPlayServiceManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
    }

    @Override
    public void onLowMemory() {
    }
}

package com.codename1.impl.android;

import android.os.Bundle;

/* Stand-in for the Android port's activity lifecycle listener (the toolkit's port can't be had here). */
public interface LifecycleListener {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle b);

    void onLowMemory();
}

package com.codename1.impl.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the Android port's native utilities (the toolkit's port can't be had here): the current activity and the lifecycle listeners. */
public class AndroidNativeUtil {
    private static Activity activity;
    private static final List<LifecycleListener> LISTENERS = new ArrayList<>();

    public static Activity getActivity() {
        return activity;
    }

    static void setActivity(Activity a) {
        activity = a;
    }

    public static synchronized void addLifecycleListener(LifecycleListener l) {
        LISTENERS.add(l);
    }

    public static synchronized void removeLifecycleListener(LifecycleListener l) {
        LISTENERS.remove(l);
    }

    static synchronized List<LifecycleListener> getLifecycleListeners() {
        return new ArrayList<>(LISTENERS);
    }
}

package com.codename1.impl.android;

import android.app.Activity;

import app.platform.Platform;
import app.widget.App;
import hooks.PlatformHook;

/* Stand-in for the Android port's implementation (the toolkit's port can't be had here): it joins an activity's lifecycle to the display. */
public class g_2 {
    private static g_2 instance;

    /** The implementation of the running app, or null before the first activity starts it. */
    public static g_2 S6() {
        return instance;
    }

    /** An activity resumes: the display is initialised with it. */
    public static void A7(Activity activity) {
        if (instance == null) {
            instance = new g_2();
        }
        AndroidNativeUtil.setActivity(activity);
        App.init(activity);
    }

    /** The activity stops. */
    public static void K7(Activity activity) {
    }

    /** The activity is destroyed: it is no longer the current one. */
    public static void B7(Activity activity) {
        if (AndroidNativeUtil.getActivity() == activity) {
            AndroidNativeUtil.setActivity(null);
        }
    }

    /** Installs the app's platform hook for the activity. */
    public static void G6(PlatformHook hook, Activity activity) {
        Platform.install(hook);
    }
}

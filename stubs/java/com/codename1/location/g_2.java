package com.codename1.location;

import app.widget.App;

/*
 * Stand-in for the toolkit's location manager (which can't be had here). The device has no GPS: the
 * host hands fixes to it (setLocation), and it passes each on to the listener on the UI thread.
 */
public class g_2 {
    public static final int AVAILABLE = 0;

    private static final g_2 MANAGER = new g_2();

    private f_2 listener;
    private h_2 request;

    public static g_2 getLocationManager() {
        return MANAGER;
    }

    public synchronized void setLocationListener(f_2 listener, h_2 request) {
        this.listener = listener;
        this.request = request;
    }

    /** A fix from the host. */
    public void setLocation(double latitude, double longitude) {
        e_2 fix = new e_2(latitude, longitude);
        f_2 l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            App.getInstance().callSerially(() -> {
                l.a(AVAILABLE);
                l.b(fix);
            });
        }
    }
}

/*
 * Android activity that hosts the application object and forwards lifecycle events to it. onResume
 * sets shared properties on first use, creates the single static app, and queues run on the UI
 * thread, which calls start2 once and then launch, or redisplays the form captured in onPause.
 * onStop blocks until app.suspend has run on the UI thread, and onDestroy queues app.release. LOCK
 * guards currentForm, which is written from the lifecycle callbacks and read in run.
 */
package rs.nis.agro.card;

import app.widget.Form;
import app.widget.ProgressDialog;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.KeyEvent;

import app.device.DeviceInfoSource;
import app.markers.NativeMap;
import app.platform.Platform;
import app.provider.ImplLoader;
import app.widget.App;

import com.codename1.googlemaps.InternalNativeMapsStub;
import com.codename1.impl.android.AndroidNativeUtil;
import com.codename1.impl.android.CodenameOneActivity;
import com.codename1.impl.android.g_2;
import com.codename1.location.AndroidLocationPlayServiceManager;
import com.diamonddevgroup.device.DeviceNativeStub;

import hooks.PlatformHook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.Codec;

public class OblaNexStub extends CodenameOneActivity {
    /**
     * Last constructed activity, returned by getInstance.
     */
    private static OblaNexStub stubInstance;
    private static final Object LOCK = new Object();
    /**
     * Static, so the same app object survives activity recreation; it is created only in onResume.
     */
    private static OblaNexApp app;
    /**
     * True from onResume until the next onPause, onStop or onDestroy; isRunning reports false when
     * no activity exists.
     */
    private boolean running;
    public static OblaNexApp getAppInstance() {return app;}
 
    @Override
protected Object getApp() { return app; }
    /**
     * Static, so start2 runs once per process even when the activity is recreated.
     */
    private static boolean firstTime = true;
    private Form currentForm;
    public static final String BUILD_KEY = "null";
    public static final String PACKAGE_NAME = "rs.nis.agro.card";
    public static final String BUILT_BY_USER = "null";
    public static final String LICENSE_KEY = "null";
    public OblaNexStub() {
        stubInstance = this;
    }
    public static OblaNexStub getInstance() {
        return stubInstance;
    }
    
    public static boolean isRunning() {
        return stubInstance != null && stubInstance.running;
    }

    // Method for decoding build arguments
    public String decode(String val){
        return Codec.decode(val);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Implementations are registered in onCreate so they are in place before onResume starts
        // the app.
        ImplLoader.register(DeviceInfo.class, DeviceInfoStub.class);
        ImplLoader.register(NativeMap.class, InternalNativeMapsStub.class);
        ImplLoader.register(DeviceInfoSource.class, DeviceNativeStub.class);
       App.current().setProperty("IncludeGPlayServices", "true");
        // Paired with the removal in onDestroy.
        AndroidNativeUtil.addLifecycleListener(
                AndroidLocationPlayServiceManager.getInstance()
        );
        
    }

    @Override
    protected void onDestroy() {
        
        AndroidNativeUtil.removeLifecycleListener(
                AndroidLocationPlayServiceManager.getInstance()
        );
        super.onDestroy();
        App.current().callSerially(new Runnable() {
            @Override
            public void run() {
                // Queued, so ping stops and the recorded screen is cleared on the UI thread after
                // the activity is destroyed.
                app.release();
            }
        });
        g_2.B7(this);
        running = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        
        
        synchronized (LOCK) {
            // Saves the visible form so the next onResume can show it again.
            currentForm = App.current().getCurrentForm();
        }
        running = false;
    }

    @Override
    protected void onResume() {
        running = true;
        super.onResume();
        
        
        // A resume caused by a permission answer only clears the flag; no properties are set and
        // run is not queued.
        if (isWaitingForPermissionResult()) {
            setWaitingForPermissionResult(false);
            return;
        }
        
        
        // Build and notification-channel properties are set only while App is not yet initialized.
        if (!App.isInitialized()) {
            g_2.A7(this);
            App.current().setProperty("build_key", decode("null"));
            App.current().setProperty("package_name", "rs.nis.agro.card");
            App.current().setProperty("built_by_user", decode("null"));
            App.current().setProperty("android.NotificationChannel.id", "cn1-channel");
            App.current().setProperty("android.NotificationChannel.name", "Notifications");
            App.current().setProperty("android.NotificationChannel.description", "Remote notifications");
            App.current().setProperty("android.NotificationChannel.importance", "2");
            App.current().setProperty("android.NotificationChannel.enableLights", "true");
            App.current().setProperty("android.NotificationChannel.lightColor", "-65536");
            App.current().setProperty("android.NotificationChannel.enableVibration", "false");
            App.current().setProperty("android.NotificationChannel.vibrationPattern", null);
            try {
                // A failure looking up the default sound leaves this property unset.
                App.current().setProperty("android.NotificationChannel.soundUri", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
            } catch (Exception ex) {
                
            }
        } else {
            g_2.A7(this);
        }
         
        if (app == null) {
            app = new OblaNexApp();
            
            // An app that implements PlatformHook is installed once when created, and handed over
            // again on each resume below.
            if (app instanceof PlatformHook) {
                Platform.install((PlatformHook)app);
            }
        }
        
         if (app instanceof PlatformHook) {
            g_2.G6((PlatformHook)app, this);
         }
        
        App.current().callSerially(new Runnable() {
            // Field initializers run when the runnable is built, before currentForm is cleared
            // below, so the saved form is captured here.
            boolean noForm = currentForm == null;
            Form savedForm = currentForm;
            
            @Override
            public void run() {
                Form frm = App.getInstance().getCurrentForm();
                // The App's current form wins over the saved one when both exist.
                OblaNexStub.this.run(frm == null ? savedForm : frm, noForm);
            }
        });
        synchronized(LOCK) {
            // Cleared so a later resume without a pause does not reuse a stale form.
            currentForm = null;
        }
        
    }

    @Override
    protected void onStop() {
        g_2.K7(this);
        super.onStop();
        // While waiting for an activity result, suspend is skipped and running is left unchanged.
        if (isWaitingForResult()) {
            return;
        }
        synchronized(LOCK) {
            currentForm = null;
        }
        // onStop waits until app.suspend has finished on the UI thread; done is re-checked every
        // 500 ms, so a notify sent before the wait starts only delays the return by that timeout.
        final boolean[] done = new boolean[1];
        App.current().callSerially(new Runnable() {
            @Override
            public void run() {
                app.suspend();
                synchronized(done) {
                    try {
                        done[0] = true;
                        done.notify();
                    } catch (Exception ex){}
                }
            }
        });
        
        while (!done[0]) {
            synchronized(done) {
                try {
                    done.wait(500);
                } catch (Exception ex){}
            }
        }
        running = false;
        
    }

    /**
     * Called serially from {@link #onResume()} to start the app the first
     * time, or to show the form that was current before it was paused.
     */
    public void run(Form savedForm, boolean noForm) {
        
        
        // The first run starts the app and then falls through to launch; later runs with a saved
        // form show it, or dispose it if it is a progress dialog, fire the pending intent result
        // and return without launching.
        if (firstTime) {
            firstTime = false;
            
            app.start2(OblaNexStub.this);
        } else {

            synchronized(LOCK) {
                if (!noForm) {
                    if (savedForm instanceof ProgressDialog) {
                        ((ProgressDialog)savedForm).dispose();
                    } else {
                        savedForm.show();
                    }
                    fireIntentResult();
                    setWaitingForResult(false);
                    return;
                }
            }

        }
        // Reached on the first run and whenever no form was saved before the resume.
        app.launch();
    }
    /**
     * SKUs treated as consumable on top of those the base class reports; while empty, isConsumable
     * returns the base answer.
     */
    String[] consumable = new String[] {};
    @Override
    public boolean isConsumable(String sku) {
        boolean consumable = super.isConsumable(sku);
         List<String> consList = new ArrayList<String>();
        Collections.addAll(consList, this.consumable);
        // For a given sku, the result is true if the base class says so or the sku is listed
        // above.
        if (consumable || consList.contains(sku)) {
            return true;
        }
        return false;
    }
    
    @Override
    public String getBase64EncodedPublicKey() {
        return decode("null");
    }

}

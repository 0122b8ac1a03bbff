package com.codename1.impl.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import app.widget.App;
import app.widget.Form;

/*
 * Stand-in for the Android port's activity (the toolkit's port can't be had here). Its lifecycle is
 * told to the lifecycle listeners; the back key runs the current form's back command. It sells
 * nothing: isConsumable answers false.
 */
public class CodenameOneActivity extends Activity {
    private boolean waitingForResult;
    private boolean waitingForPermissionResult;

    protected Object getApp() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidNativeUtil.setActivity(this);
        for (LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidNativeUtil.setActivity(this);
        for (LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onLowMemory();
        }
    }

    /** The back key runs the current form's back command. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Form f = App.getInstance().getCurrent();
            if (f != null) {
                f.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isWaitingForResult() {
        return waitingForResult;
    }

    public void setWaitingForResult(boolean waiting) {
        waitingForResult = waiting;
    }

    public boolean isWaitingForPermissionResult() {
        return waitingForPermissionResult;
    }

    public void setWaitingForPermissionResult(boolean waiting) {
        waitingForPermissionResult = waiting;
    }

    /** Hands the result of an activity started for a result to the app; none is pending here. */
    public void fireIntentResult() {
        // This only clears the waiting flag, whereas the Codename One Android activity also hands
        // a stored activity result to the listener that asked for it.
        waitingForResult = false;
    }

    /** Nothing is sold: no product is consumable. */
    public boolean isConsumable(String sku) {
        return false;
    }

    public String getBase64EncodedPublicKey() {
        return null;
    }
}

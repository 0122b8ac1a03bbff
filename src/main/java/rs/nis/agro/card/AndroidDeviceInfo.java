/*
 * Supplies device and build details on Android through the current activity: the ANDROID_ID secure
 * setting, the app's versionName from PackageManager, and the OS release string. Each lookup logs
 * failures under the class's simple name and returns "-1" instead of throwing.
 */
package rs.nis.agro.card;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.codename1.impl.android.AndroidNativeUtil;

public class AndroidDeviceInfo {

    final String tag = AndroidDeviceInfo.class.getSimpleName();

    public boolean isSupported() {
        return true;
    }

    public String getDeviceId() {
        try {
            // Any exception is caught here, including one from a missing activity.
            Context context = AndroidNativeUtil.getActivity();
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(tag, "Invalid get device id.", e);
            return "-1";
        }
    }

    public String getVersionName() {
        try {
            // Only NameNotFoundException is caught, so other failures, such as a null activity,
            // reach the caller.
            Context context = AndroidNativeUtil.getActivity();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "Invalid load build number", e);
            return "-1";
        }
    }

    public String getVersionOS() {
        try {
            // String.valueOf turns a null release into the text "null" rather than failing.
            return String.valueOf(Build.VERSION.RELEASE);
        } catch (Exception e) {
            Log.e(tag, "Invalid get version.", e);
            return "-1";
        }
    }

    public boolean isAndroid() {
        return true;
    }
}

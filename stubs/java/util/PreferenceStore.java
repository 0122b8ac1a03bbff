/*
 * Each get or put looks up the activity's private SharedPreferences, and every write commits
 * synchronously; without an activity, calls throw IllegalStateException.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.codename1.impl.android.AndroidNativeUtil;

/*
 * Stand-in for the toolkit's preferences (Codename One style Preferences that can't be had here),
 * kept in the app's Android SharedPreferences "preferences", so they outlive the activity and a
 * restart of the app. Values are kept as text: a double as its Double.toString form.
 */
public class PreferenceStore {
    private static final String NAME = "preferences";

    private static SharedPreferences prefs() {
        Context context = AndroidNativeUtil.getActivity();
        if (context == null) {
            throw new IllegalStateException("Preferences need the app's activity");
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /** A null value removes the key. */
    public static void put(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    public static void put(String key, double value) {
        put(key, Double.toString(value));
    }
}

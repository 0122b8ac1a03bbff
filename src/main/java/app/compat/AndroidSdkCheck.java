package app.compat;

import android.os.Build;

/**
 * Abstract so that it only serves as a holder for static checks.
 */
public abstract class AndroidSdkCheck {

	/**
	 * @return true when running on any Android version below 13 (SDK 33).
	 */
	public static boolean isBeforeAndroid13() {
		return Build.VERSION.SDK_INT < 33;
	}

}

/*
 * A callback that ignores display events and reports that it cannot be retried.
 */
package app.callback;

import app.base.BaseCallback;

import app.widget.DisplayItem;

public class NoOpCallback extends BaseCallback {
	@Override
	public void onDisplay(DisplayItem item) {

	}

	@Override
	public boolean isRetryable() {
		return false;
	}
}

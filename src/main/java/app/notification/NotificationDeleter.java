/*
 * Deletes one notification by id in the background and, on success, goes back from its detail
 * screen. doWork sends the id to the delete endpoint and yields TRUE only when the reply's success
 * field reads "true". Every failure is logged and yields null. doCall acts only on TRUE.
 */
package app.notification;

import app.json.RequestParams;
import app.screens.NotificationDetailScreen;
import app.i18n.LocalStrings;
import app.widget.App;
import app.widget.Panel;
import logging.Logger;
import app.api.ApiRequester;
import app.layout.TextUtils2;
import app.screen.NavScreen;
import call.BackgroundCall;
import errors.NetworkException;

import java.util.Map;

public class NotificationDeleter extends BackgroundCall {

	public NotificationDeleter() {
	}

	protected String getCallKey() {
		return LocalStrings.getInstance().getString("loading", "Loading");
	}

	protected Object doWork(Object data) {
		// data must be the notification id as a String.
		return deleteNotification((String) data);
	}

	protected void doCall(Object result, NavScreen screen, Panel container) {
		onDeleteResult((Boolean) result, (NotificationDetailScreen) screen, container);
	}

	protected Boolean deleteNotification(String id) {
		try {
			ApiRequester apiRequester = new ApiRequester();
			RequestParams parameters = new RequestParams();
			parameters.put("notificationId", id);

			Map response = apiRequester.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/" + "members/deleteNotificationById", parameters);
			// A null reply, or a success value whose string form is anything other than "true",
			// becomes a NetworkException caught below. The caller therefore gets null and never
			// FALSE.
			if (response == null) {
				throw new NetworkException("Missing response for check status (response is NULL).");
			}
			if (!"true".equals(TextUtils2.toStringOrEmpty(response.get("success")))) {
				throw new NetworkException("Invalid success status. Returned is: '" + TextUtils2.toStringOrEmpty(response.get("success")) + "'.");
			}

			return Boolean.TRUE;
		} catch (final Exception e) {
			Logger.error(e);
		}
		return null;
	}

	protected void onDeleteResult(Boolean result, final NotificationDetailScreen screen, Panel container) {
		// Boolean.TRUE.equals accepts the null failure result without unboxing it.
		if (Boolean.TRUE.equals(result)) {
			if (screen.isShown() && screen.getParent() != null) {
				// The refresh is posted as a Runnable, and it only happens while screen.isShown() holds
				// and the screen has a parent.
				App.getInstance().callSerially(new Runnable() {
					public void run() {
						refreshScreen(screen);
					}
				});
			}
		}
	}

	/**
	 * Leaves the detail screen through its parent's goBack.
	 */
	private static void refreshScreen(NotificationDetailScreen screen) {
		screen.getParent().goBack();
	}
}

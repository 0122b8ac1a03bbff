/*
 * Fetches the notifications of one type in the background and hands them to a container. doWork
 * sends the type id to the client notifications endpoint and parses the reply with
 * NotificationParser. Any exception is logged and yields null. doCall then gives the container
 * either a NotificationsPanel or the screen's empty panel.
 */
package app.notification;

import app.json.RequestParams;
import app.i18n.LocalStrings;
import app.widget.Panel;
import logging.Logger;
import app.api.ApiRequester;
import app.api.parser.NotificationParser;
import app.screen.NavScreen;
import app.screens.NotificationsScreen;
import app.ui3.NotificationsPanel;
import call.BackgroundCall;

import java.util.ArrayList;
import java.util.Map;

public class NotificationListLoader extends BackgroundCall {

	public NotificationListLoader() {
	}

	protected String getCallKey() {
		return LocalStrings.getInstance().getString("loading", "Loading");
	}

	protected Object doWork(Object data) {
		// data must be the notificationTypeId as a String.
		return fetchNotifications((String) data);
	}

	protected void doCall(Object result, NavScreen screen, Panel container) {
		showNotifications((ArrayList) result, (NotificationsScreen) screen, container);
	}

	protected ArrayList fetchNotifications(String parameter) {
		try {
			ApiRequester apiRequester = new ApiRequester();
			RequestParams parameters = new RequestParams();
			parameters.put("notificationTypeId", parameter);

			Map response = apiRequester.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/" + "members/v3/fetchNotificationsForClient", parameters);

			return new NotificationParser().parseNotifications(response);
		} catch (final Exception e) {
			Logger.error(e);
		}
		return null;
	}

	protected void showNotifications(ArrayList notifications, NotificationsScreen screen, Panel container) {
		container.v7();
		// A failed fetch (null) and an empty list both lead to the screen's empty panel.
		if (notifications == null || notifications.isEmpty()) {
			container.Y5(screen.createEmptyPanel());
		} else {
			NotificationsPanel panel = new NotificationsPanel(notifications, screen);
			container.Y5(panel);
			panel.F7();
		}
	}
}

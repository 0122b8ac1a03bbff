/*
 * Loads the list of notification types in the background and builds one clickable row per type.
 * doWork ignores its data argument, sends an empty parameter set to the types endpoint and parses
 * the reply into CodedItem objects with ItemListParser. Errors are logged and give null. Each row
 * encloses a button with a panel holding the type's icon and name, and both the button and the
 * icon reload that type's notifications on the screen.
 */
package app.notification;

import app.json.RequestParams;
import app.i18n.LocalStrings;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;
import logging.Logger;
import app.api.ApiRequester;
import app.api.parser.ItemListParser;
import app.layout.SizeHelper;
import app.portal.model.CodedItem;
import app.screen.NavScreen;
import app.screens.NotificationsScreen;
import app.ui3.NotificationsPanel;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import call.BackgroundCall;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class NotificationTypesLoader extends BackgroundCall {
	public NotificationTypesLoader() {
	}

	protected String getCallKey() {
		return LocalStrings.getInstance().getString("loading", "Loading");
	}

	protected Object doWork(Object data) {
		try {
			ApiRequester apiRequester = new ApiRequester();
			RequestParams parameters = new RequestParams();
			Map response = apiRequester.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/" + "members/fetchNotificationTypes", parameters);

			return new ItemListParser().parseItems(response);
		} catch (final Exception e) {
			Logger.error(e);
		}
		return null;
	}

	protected void doCall(Object result, NavScreen screen, Panel container) {
		showNotificationItems((ArrayList) result, (NotificationsScreen) screen, container);
	}

	protected void showNotificationItems(ArrayList items, final NotificationsScreen screen, Panel container) {
		container.v7();
		// A failed fetch adds no rows.
		if (items == null) {
			return;
		}
		Iterator it = items.iterator();
		while (it.hasNext()) {
			// item and btn are fresh finals each iteration, so every row's listeners act on their
			// own type.
			final CodedItem item = (CodedItem) it.next();
			final ImageButton btn = new ImageButton();
			btn.u5("NoPaddingNoMarginNoBackground");
			Panel flex = new Panel(Layouts.vertical(), "NoPaddingNoMarginNoBackground");
			container.add(LayoutFactory.encloseIn(btn, flex));
			final TextLabel title = new TextLabel(item.getName(), "BlueHeadlineLeft");
			SizeHelper.applyScaling(18f, title);
			final ScaledImageButton btnImage = NotificationsPanel.iconForType(item.getTypeCode());
			// The size is 70% of two values read from the button's image, and the cast truncates,
			// e.g. 99 gives 69 (69.3).
			btnImage.setImageSize((int)(btnImage.V5().G()*0.7),(int)(btnImage.V5().w()*0.7));
			flex.Y5(btnImage);
			flex.add(Layouts.encloseVertical(title));

			// Header and icon clicks do the same thing: both call reloadNotifications with this
			// row's item.
			btn.E6(e -> onHeaderClick(screen, item, e));
			btnImage.addActionListener(e -> onIconClick(screen, item, e));
		}
	}

	private static void onHeaderClick(NotificationsScreen screen, CodedItem item, InputEvent e) {
		screen.reloadNotifications(item);
	}
	private static void onIconClick(NotificationsScreen screen, CodedItem item, InputEvent e) {
		screen.reloadNotifications(item);
	}
}

/*
 * Loads one notification's full content in the background and renders it into a panel. doWork
 * sends the notification id to the content endpoint and combines the parsed result with the list
 * item's id, date and status. doCall then adds an optional image and a text label. The image loads
 * asynchronously: a placeholder goes in first, and a separate thread polls the loader and posts
 * the real image through callSerially.
 */
package app.notification;

import app.json.RequestParams;
import app.screens.NotificationDetailScreen;
import imaging.UrlImage;
import app.i18n.LocalStrings;
import app.layouts.RegionLayout;
import app.widget.App;
import app.widget.Image;
import app.widget.MapIcon;
import app.widget.Panel;
import app.api.ApiRequester;
import app.api.parser.NotificationParser;
import app.layout.SizeHelper;
import app.portal.model.CardDetails;
import app.screen.NavScreen;
import app.ui3.TextLabel;
import call.BackgroundCall;

import java.util.Map;

public class NotificationContentLoader extends BackgroundCall {

	public NotificationContentLoader() {
	}

	protected String getCallKey() {
		return LocalStrings.getInstance().getString("loading", "Loading");
	}

	protected Object doWork(Object data) {
		// data must be a CardDetails, and any other type fails at this cast.
		return fetchNotificationContent((CardDetails) data);
	}

	protected void doCall(Object result, NavScreen screen, Panel container) {
		showNotificationContent((CardDetails) result, (NotificationDetailScreen) screen, container);
	}

	/**
	 * Returns null after printing the stack trace when sending or parsing throws. The id, date and
	 * status are copied from the passed item onto the parsed object, so those three values come
	 * from the item and not from the content reply.
	 */
	protected CardDetails fetchNotificationContent(CardDetails notification) {
		try {
			ApiRequester apiRequester = new ApiRequester();
			RequestParams parameters = new RequestParams();
			parameters.put("notificationId", notification.getNotificationId());

			Map response = apiRequester.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/" + "members/v2/fetchNotificationContentById", parameters);

			CardDetails cd = new NotificationParser().parseContent(response);
			cd.setNotificationId(notification.getNotificationId());
			cd.setDate(notification.getDate());
			cd.setStatus(notification.getStatus());
			return cd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showNotificationContent(CardDetails un, NotificationDetailScreen screen, Panel container) {
		// A failed fetch arrives as null and leaves the container as it was.
		if (un == null) {
			return;
		}

		buildContentView(un, container);
	}

	/**
	 * Returns null on every path, so its effect is only what it adds to container. If any step of
	 * the image setup throws, the method returns before the text label is added, so no text is
	 * shown either.
	 */
	private Panel buildContentView(CardDetails userNotification, Panel container) {
		try {
			// The currency field is handed to UrlImage.D0. When it is null or blank, no image is
			// added, only the label.
			if (userNotification.getImageUrl() != null && !"".equals(userNotification.getImageUrl().trim())) {
				 // The cast truncates, so a display 1081 wide gives 864 (864.8).
				 int w = (int)(0.8* App.getInstance().getDisplayWidth());
				try {
					final Panel imageHolder = new Panel(RegionLayout.center());
					container.Y5(imageHolder);
					imageHolder.J0().g0(4);
					// A blank w by w placeholder holds the space until the loaded image replaces
					// it. w is 80% of the display width.
					MapIcon placeholderIcon = MapIcon.fromImage(Image.createImage(w, w), false);
					final UrlImage imageLoader = UrlImage.D0(placeholderIcon, "notification_" + userNotification.getNotificationId(), userNotification.getImageUrl(), new UrlImage.j_2() {
						public boolean a() {
							return false;
						}
						// Scales to the raw width and a proportional height, e.g. a rendered
						// 800x600 with raw width 400 gives 400 by (int)(600 * 400 / 800.0) = 300.
						public MapIcon b(MapIcon renderedIcon, MapIcon rawIcon) {
							// Shrink to the raw width, keeping the aspect ratio.
							if (renderedIcon.G() > rawIcon.G()) {
								renderedIcon = (MapIcon) renderedIcon.scaled(rawIcon.getWidth(), (int) (renderedIcon.getHeight() * ((double) rawIcon.getWidth() / (double) renderedIcon.getWidth())));
							}
							return renderedIcon;
						}
					});
					// Polling runs on its own thread so this method can return while the image is
					// still loading.
					new Thread(() -> waitForImage(imageLoader, placeholderIcon, imageHolder)).start();
					imageLoader.E0();
					// The placeholder sits at Center until setImageBytes puts the loaded image
					// there.
					imageHolder.b6("Center", placeholderIcon);
					imageHolder.J0().i1((byte) 2);
					imageHolder.J0().b1(3);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {
			// Added after the image holder, using the notification's text with the BlueLabel style
			// at scale 15.
			TextLabel contentLabel = new TextLabel(userNotification.getText(), "BlueLabel");
			SizeHelper.applyScaling(15f, contentLabel);
			container.add(contentLabel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs through callSerially. It builds an Image from the loader's whole byte array (offset 0,
	 * full length) and places it at Center in the holder.
	 */
	private static void setImageBytes(Panel imageHolder, final UrlImage imageLoader) {
		imageHolder.v7();
		imageHolder.b6("Center", Image.createImage(imageLoader.getImageData(), 0, imageLoader.getImageData().length));
		imageHolder.K6();
	}

	/**
	 * Polls every 10 ms while the loader's image data is still the very same array object as the
	 * placeholder's, compared with == and not by content. An interrupt ends this thread with a
	 * RuntimeException. target is cast to NotificationDetailScreen, so it must be one.
	 */
	private void waitForImage(final UrlImage imageLoader, MapIcon placeholderIcon, final Panel imageHolder) {
		while (imageLoader.getImageData() == placeholderIcon.getImageData()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Stop waiting once the screen is no longer active.
			if (!((NotificationDetailScreen) target).isShown()) {
				return;
			}
		}
		// Reached only when new data has appeared. The swap is posted through callSerially and is
		// not done on this polling thread.
		App.getInstance().callSerially(() -> setImageBytes(imageHolder, imageLoader));
	}
}

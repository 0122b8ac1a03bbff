/*
 * A NotificationScreen with a header shadow and no right button whose fetchNotifications does
 * nothing, leaving ItemStore untouched.
 */
package app.screen;

public abstract class QuietNotificationScreen extends NotificationScreen {

    public QuietNotificationScreen(final NavScreen parent,
                                   final LeftButtonKind leftButton, final String title) {
        super(parent, leftButton, title, true);
    }

    @Override
    public void fetchNotifications() {

    }
}

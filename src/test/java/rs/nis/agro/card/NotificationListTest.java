/*
 * Opens the notification list from the bell and checks it row by row, with unread marks and type
 * icons. It then narrows the list to one type through the filter. Last, it redraws the list empty
 * through NotificationListLoader to check the empty message. rows turns the component tree into
 * comparable strings, and device.find serves both as a lookup and as a presence check, throwing
 * when nothing matches.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.notification.NotificationListLoader;
import app.screens.NotificationsScreen;
import app.ui3.NotificationsPanel;
import app.ui3.TextLabel;
import app.widget.App;
import app.widget.Component;
import app.widget.Label;
import app.widget.Panel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** J14: the bell opens every notification of the driver; a type from the filter narrows the list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    /** Each row as "title [*=unread] icon", and the row's date. */
    static List<String> rows(Component c, boolean inList, List<String> out) {
        // The flag is passed down the recursion by value, so once a NotificationsPanel is entered
        // it stays set for all its descendants; components outside the list add nothing.
        inList |= c instanceof NotificationsPanel;
        if (inList && c instanceof TextLabel && c.getUIID().startsWith("NotificationsTitle")) {
            // A title starts a row, and a UIID ending in NotRead appends *, as in Planned
            // maintenance*.
            out.add(((TextLabel) c).getText() + (c.getUIID().endsWith("NotRead") ? "*" : ""));
        } else if (inList && c instanceof Label && ((Label) c).getIcon() != null && ((Label) c).getIcon().getName().startsWith("notification_type")) {
            // A type icon is appended to the last row, so each icon must come after its own title
            // in tree order.
            out.set(out.size() - 1, out.get(out.size() - 1) + " " + ((Label) c).getIcon().getName());
        } else if (inList && c instanceof TextLabel && "BlueHeadlineCenter".equals(c.getUIID())) {
            // Date headings are not rows; each must read as a day number with a dot, a month word
            // and a four-digit year.
            assertTrue(((TextLabel) c).getText().matches("\\d+\\. \\S+ \\d{4}"));
        }
        if (c instanceof Panel) {
            for (Component k : ((Panel) c).getChildren()) {
                rows(k, inList, out);
            }
        }
        return out;
    }

    static List<String> rows(Phone phone) {
        // Starts from the first form on the screen, outside any list.
        return rows(phone.device.screen().get(0), false, new ArrayList<>());
    }

    @Test
    public void bellListsNotificationsAndTheFilterNarrowsThem() {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.run("wait 3500"); // the bell shows once its first count is made
        phone.tapIcon("noNotifications.png");
        assertTrue(phone.screen() instanceof NotificationsScreen);
        assertEquals(List.of("Planned maintenance* notification_type_servis_info.png",
                "Autumn fuel discount* notification_type_marketing.png",
                "Card limit changed* notification_type_account.png",
                "New stations on the map notification_type_servis_info.png",
                "Lubricants offer notification_type_marketing.png",
                "Profile updated notification_type_account.png"), rows(phone));
        // The newest, sent yesterday, shows its month by name (language sr).
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // LLLL is the standalone month name, formatted in Serbian Latin so that it matches what
        // the app shows for language sr.
        String date = new SimpleDateFormat("d. LLLL yyyy", Locale.forLanguageTag("sr-Latn")).format(yesterday.getTime());
        assertEquals(date, device.Device.text(phone.device.find(date)));

        // The filter lists the portal's types; a type's icon narrows the list and names it in the header.
        phone.tapIcon("notifications_filter_icon.png");
        phone.device.find("Service information");
        phone.device.find("Account");
        Component marketing = phone.device.find("Marketing");
        // The Marketing label's grandparent holds the filter row, and its first child is tapped as
        // the type's icon.
        phone.device.tap(((Panel) marketing.getParent().getParent()).getChildren().get(0));
        phone.device.settle();
        assertEquals(List.of("Autumn fuel discount* notification_type_marketing.png",
                "Lubricants offer notification_type_marketing.png"), rows(phone));
        phone.device.find("Marketing");
        // The header no longer says All notifications; it shows Marketing instead.
        assertThrows(IllegalArgumentException.class, () -> phone.device.find("All notifications"));

        // No notifications: the list says so.
        Component list = phone.device.find("Lubricants offer");
        while (!(list instanceof NotificationsPanel)) {
            list = list.getParent();
        }
        Panel container = list.getParent();
        // showNotifications is called from an anonymous subclass's instance initializer, on the
        // app's thread through callSeriallyAndWait. It gets an empty list and the list panel's
        // parent as the container to fill.
        App.getInstance().callSeriallyAndWait(() -> new NotificationListLoader() {
            {
                showNotifications(new ArrayList(), (NotificationsScreen) phone.screen(), container);
            }
        });
        phone.device.find("You don't have any notifications at the moment.");
        assertEquals(List.of(), rows(phone));
    }
}

/*
 * Opens an unread notification and checks its text and image, then goes back to see it listed as
 * read. It then tries to delete another: No keeps the detail open with the question gone, and Yes
 * returns to the list without that row. Rows come from NotificationListTest.rows, where a trailing
 * * marks an unread title.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.screens.NotificationDetailScreen;
import app.screens.NotificationsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J15: a notification's content and image; opening marks it read on the portal; delete asks first. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest {

    @Test
    public void openReadsItAndDeleteAsksFirst() {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.run("wait 3500");
        phone.tapIcon("noNotifications.png");
        phone.tap("Planned maintenance");
        phone.run("wait 300");
        assertTrue(phone.screen() instanceof NotificationDetailScreen);
        // find throws when the text is absent, so these lookups are the content checks.
        phone.device.find("On Sunday from 01:00 to 03:00 the portal is being updated. Cards can still be used at the stations.");
        phone.withIcon("bytes"); // the image, as the portal served it

        // Back on the list, reloaded from the portal: the opened one is read now.
        phone.tapIcon("login_back_icon.png");
        // The opened row keeps first place but has lost its * mark.
        assertEquals("Planned maintenance notification_type_servis_info.png", NotificationListTest.rows(phone).get(0));

        phone.tap("Autumn fuel discount");
        phone.tap("Delete notification");
        phone.tap("No");
        assertTrue(phone.screen() instanceof NotificationDetailScreen);
        // The question must be gone after No, which the IllegalArgumentException from find
        // confirms.
        assertThrows(IllegalArgumentException.class, () -> phone.device.find("Are you sure that you want delete this notification?"));
        phone.tap("Delete notification");
        phone.tap("Yes");
        assertTrue(phone.screen() instanceof NotificationsScreen);
        // Five rows remain: the deleted one is gone and the opened one stays unmarked, while Card
        // limit changed is still unread.
        assertEquals(List.of("Planned maintenance notification_type_servis_info.png",
                "Card limit changed* notification_type_account.png",
                "New stations on the map notification_type_servis_info.png",
                "Lubricants offer notification_type_marketing.png",
                "Profile updated notification_type_account.png"), NotificationListTest.rows(phone));
    }
}

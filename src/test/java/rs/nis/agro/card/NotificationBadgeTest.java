/*
 * Reads the count drawn on the header bell's badge after login, then again after one unread
 * notification has been opened and deleted, expecting 3 and then 2.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.ProductFilterView;
import app.widget.Component;
import app.widget.Label;
import app.widget.Panel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J16: the bell's badge counts the unread notifications and follows a read and a delete. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeTest {

    /** The number drawn on the bell's badge; "" when the bell shows none. */
    static String badge(Component c) {
        // A label's icon records its drawing operations. The first one starting with text[ holds
        // the number, taken up to the first comma, so text[3,… yields 3.
        for (String op : c instanceof Label && ((Label) c).getIcon() != null ? ((Label) c).getIcon().getDrawn() : List.<String>of()) {
            if (op.startsWith("text[")) {
                return op.substring(5, op.indexOf(','));
            }
        }
        String found = "";
        // Otherwise the panel's children are searched and their results joined, so a tree with no
        // badge gives the empty string.
        for (Component k : c instanceof Panel ? ((Panel) c).getChildren() : List.<Component>of()) {
            found += badge(k);
        }
        return found;
    }

    @Test
    public void badgeCountsUnreadAndFollowsReadAndDelete() {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.run("wait 3500");
        // The search starts at the bell's parent, so the badge is found wherever it sits within
        // that panel.
        assertEquals("3", badge(phone.withIcon("noNotifications.png").getParent()));

        phone.tapIcon("noNotifications.png");
        phone.tap("Planned maintenance");
        phone.tap("Delete notification");
        phone.tap("Yes");
        phone.run("back", "wait 3500");
        assertTrue(phone.screen() instanceof ProductFilterView);
        assertEquals("2", badge(phone.withIcon("noNotifications.png").getParent()));
    }
}

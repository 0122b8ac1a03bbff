/*
 * Opens the profile from the menu and checks the farm and contact fields read from the portal. It
 * then sets the SMS consent to No and back to Yes, reopening the profile after each change to see
 * the value now stored.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.ProfileScreen;
import app.ui3.ContactInfoPanel;
import app.widget.CheckBox;
import app.widget.Component;
import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25: the profile from the portal through the menu; the SMS consent is sent and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileShowsTheFarmAndSendsTheConsent() {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.menu("Profile");
        assertTrue(phone.screen() instanceof ProfileScreen);
        assertEquals("100001", value(phone.device, "Farm number"));
        assertEquals("Farm 1", value(phone.device, "Farm name"));
        assertEquals("7824 7230 0001 1001", value(phone.device, "Acme agro card number"));
        assertEquals("+381641000001", value(phone.device, "Phone number"));
        assertEquals("farm1@example.com", value(phone.device, "Email"));
        // The terms were accepted with SMS consent: Yes shows; No is sent, and a new profile shows it.
        assertEquals("Yes   ", checked(phone));
        phone.tap("No");
        phone.menu("Profile");
        assertEquals("No", checked(phone));
        phone.tap("Yes");
        phone.menu("Profile");
        assertEquals("Yes   ", checked(phone));
    }

    static String value(Device device, String label) {
        Component c = device.find(label);
        // Climbs from the label to its ContactInfoPanel and reads that panel's value field; a
        // hidden panel gives null.
        while (!(c instanceof ContactInfoPanel)) {
            c = c.getParent();
        }
        return c.isVisible() ? ((ContactInfoPanel) c).getValueField().getText() : null;
    }

    /** The text beside the checked box of the Yes / No pair. */
    private static String checked(Phone phone) {
        String answer = null;
        for (String text : new String[] {"Yes   ", "No"}) {
            for (Component c : phone.device.find(text).getParent().getChildren()) {
                // Each option's label is checked for a selected CheckBox among its siblings. A
                // later match overrides an earlier one, and no match gives null.
                answer = c instanceof CheckBox && ((CheckBox) c).isSelected() ? text : answer;
            }
        }
        return answer;
    }
}

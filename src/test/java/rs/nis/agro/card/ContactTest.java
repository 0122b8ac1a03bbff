/*
 * Replaces the app's host with a recorder, then taps the contact screen's phone number and mail
 * address. Both must reach the host as a dial and a mail request, in tap order.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;

import app.widget.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J27: the call center's number goes to the phone's dialer, the address to its mail. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void numberAndAddressGoToThePhone() {
        Phone phone = new Phone().start();
        phone.logIn();
        List<String> handed = new ArrayList<>();
        // Every hand-off is recorded as "action target", so the assertion compares both the kind
        // and the order of requests.
        App.setHost((action, target) -> handed.add(action + " " + target));
        phone.menu("Contact");
        phone.tap("08 0000 0000");
        phone.tap("office@company.example");
        // The dial target is the shown number without its spaces.
        assertEquals(List.of("dial 0800000000", "mail office@company.example"), handed);
    }
}

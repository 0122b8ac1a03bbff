/*
 * Starts as a driver activated earlier with PIN 2468 and accepted terms version 0, then enters one
 * wrong PIN and then the right one. It expects two attempts left and then the terms screen,
 * because version 0 is older than the app's terms.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertTrue;

import app.login.PinEntryScreen;
import app.login.TermsOfUseScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7 on a later start: a wrong PIN shows the attempts left; the right one opens the newer terms first. */
@RunWith(RobolectricTestRunner.class)
public class PinLoginTest {

    @Test
    public void laterStartLogsInWithThePinAndShowsNewerTerms() throws Exception {
        Phone.storeActivatedDriver("100001", "+381641000001", "2468", "0");
        Phone phone = new Phone().start();
        PinEntryScreen screen = (PinEntryScreen) phone.screen();

        phone.type("Enter a PIN", "1357");
        phone.device.tap(screen.getConfirmButton());
        phone.device.settle();
        // texts is also the failure message, so a mismatch shows everything the screen displayed.
        assertTrue(phone.texts(), phone.texts().contains("Number of remaining attempts: 2"));

        phone.type("Enter a PIN", "2468");
        phone.device.tap(screen.getConfirmButton());
        phone.device.settle();
        assertTrue(phone.screen() instanceof TermsOfUseScreen);
    }
}

/*
 * Starts with an activated driver whose PIN is 2468 and enters the wrong PIN 1357 three times. It
 * then checks that the blocked screen shows, that the access token and encrypted card number are
 * gone, and that onboarding restarts at mobile activation.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.login.BlockedAppScreen;
import app.login.PinEntryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the third wrong PIN blocks the app and forgets the stored credentials. */
@RunWith(RobolectricTestRunner.class)
public class PinBlockedTest {

    @Test
    public void thirdWrongPinBlocksTheApp() throws Exception {
        Phone.storeActivatedDriver("100001", "+381641000001", "2468", "1.0");
        Phone phone = new Phone().start();
        PinEntryScreen screen = (PinEntryScreen) phone.screen();
        for (int attempt = 1; attempt <= 3; attempt++) {
            phone.type("Enter a PIN", "1357");
            // The confirm button is taken from the PinEntryScreen held since start, and settle
            // lets each attempt finish before the next one.
            phone.device.tap(screen.getConfirmButton());
            phone.device.settle();
        }
        assertTrue(phone.screen() instanceof BlockedAppScreen);
        assertNull(AppSettings.getInstance().getHelper().getAccessToken());
        assertNull(AppSettings.getInstance().getHelper().getEncryptedCardNo());
        assertEquals(AppSettings.OnboardingStep.START_MOB_ACTIVATION, AppSettings.getInstance().getFirstStep());
    }
}

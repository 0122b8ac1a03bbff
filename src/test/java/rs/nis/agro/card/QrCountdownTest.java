package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17's countdown: minutes and seconds of the code's validity; at zero a new code is fetched. */
@RunWith(RobolectricTestRunner.class)
public class QrCountdownTest {

    @Test
    public void countsDownAndRenewsAtZero() {
        Phone p = CardSteps.logIn("100001", "41000001");
        System.setProperty("portal.qrCodeDuration", "2");
        p.tap("QR code");
        String shown = CardSteps.screen(p);
        assertTrue(shown, shown.matches("(?s).*\"Valid: 00:0[01]\".*"));
        System.setProperty("portal.qrCodeDuration", "90");
        p.run("wait 2500");
        assertEquals(2, Phone.PORTAL.calls("members/generateQrCode"));
        shown = CardSteps.screen(p);
        assertTrue(shown, shown.matches("(?s).*\"Valid: 01:[0-3]\\d\".*"));
    }
}

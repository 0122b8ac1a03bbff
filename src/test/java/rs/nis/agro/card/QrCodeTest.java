package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.CardListScreen;
import app.screens.ProductFilterView;
import app.screens.QrCodeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: the driver's payment QR code with its countdown; a manager without a selected card picks one first. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void driverSeesCodeManagerPicksCard() {
        Phone p = CardSteps.logIn("100001", "41000001");
        p.tap("QR code");
        assertTrue(p.screen() instanceof QrCodeScreen);
        String shown = CardSteps.screen(p);
        assertTrue(shown, shown.contains("Read the QR code at the checkout") && shown.matches("(?s).*\"Valid: 00:[0-5]\\d\".*"));
        assertEquals(1, Phone.PORTAL.calls("members/generateQrCode"));
        p.tap("CLOSE");
        assertTrue(p.screen() instanceof ProductFilterView);

        AppSettings.getInstance().setUserPosition(AppSettings.UserPosition.MANAGER);
        p.tap("QR code");
        assertTrue(CardSteps.screen(p).contains("qr_code_select_card_info"));
        assertEquals(1, Phone.PORTAL.calls("members/generateQrCode"));
        p.tap("qr_code_select_card");
        assertTrue(p.screen() instanceof CardListScreen);
    }
}

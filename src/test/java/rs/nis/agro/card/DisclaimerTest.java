/*
 * Opens the disclaimer from the menu with a host recorder in place. The portal's legal text is
 * shown in the selected language, sr. Tapping the PDF link hands exactly one "open" request with
 * the document's address to the host.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.DisclaimerScreen;
import app.widget.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J28: the legal text of the selected language (sr) from the portal; its PDF link goes to the phone. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {

    @Test
    public void legalTextShowsAndItsPdfGoesToThePhone() {
        Phone phone = new Phone().start();
        phone.logIn();
        List<String> handed = new ArrayList<>();
        App.setHost((action, target) -> handed.add(action + " " + target));
        phone.menu("Disclaimer");
        // The legal text comes from the portal, so the wait lets it arrive before the screen is
        // checked.
        phone.run("wait 300");
        assertTrue(phone.screen() instanceof DisclaimerScreen);
        // The Serbian text proves the text was fetched for the selected language.
        assertTrue(phone.device.find("Ovo su probni uslovi korišćenja").isVisible());
        phone.tap("Uslovi korišćenja (PDF)");
        // The only hand-off is the PDF link; showing the text itself sends nothing to the host.
        assertEquals(List.of("open https://portal.example/docs/uslovi_sr.pdf"), handed);
    }
}

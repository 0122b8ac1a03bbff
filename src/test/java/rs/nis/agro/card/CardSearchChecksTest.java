/*
 * Walks a manager to the card search and feeds it refused inputs, then accepted ones. Refused
 * inputs are blank text, three digits and five digits; each one's newest toast is checked, and the
 * portal's card search endpoint must have had no call for any of them. A four-digit value with a
 * trailing space and a two-letter plate are then searched, and their results appear on screen. The
 * helpers type into the field found by its hint and tap the search icon, and they read the newest
 * toast.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.widget.Toast;
import app.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J18's checks: an empty field, and in card number mode anything but four digits, say so and search nothing. */
@RunWith(RobolectricTestRunner.class)
public class CardSearchChecksTest {

    @Test
    public void emptyAndNotFourDigitsAreRefused() {
        Phone p = CardSteps.manager();
        p.tap("QR code");
        p.tap("qr_code_select_card");
        // Two spaces count as an empty field, so blank text is refused like no text at all.
        search(p, "Enter last 4 digits", "  ");
        assertEquals("Please enter value for search", lastToast());
        search(p, "Enter last 4 digits", "123");
        assertEquals("Please enter last 4 digit of card", lastToast());
        search(p, "Enter last 4 digits", "10011");
        assertEquals("Please enter last 4 digit of card", lastToast());
        // The endpoint count is cumulative for the test, so zero here proves none of the three
        // refused searches reached the portal.
        assertEquals(0, Phone.PORTAL.calls("members/autoCompleteLoadCardsForPanRegOrName"));
        // A trailing space does not fail the four-digit rule: this search goes through and lists
        // card 1001.
        search(p, "Enter last 4 digits", "1001 ");
        assertTrue(CardSteps.screen(p).contains("\"7824723000011001\""));

        // The mode toggle has no hint or icon to find it by, so it is picked by its type and text.
        CardSteps.tap(p, CardSteps.find(p, c -> c instanceof ToggleButton && "Registration number".equals(((ToggleButton) c).getText())));
        search(p, "Enter registration number", "AB");
        // Two calls in all: the accepted "1001 " search and this one, since registration-number
        // mode has no four-digit rule and sends "AB".
        assertEquals(2, Phone.PORTAL.calls("members/autoCompleteLoadCardsForPanRegOrName"));
        assertTrue(CardSteps.screen(p).contains("\"NS 100-AB\""));
    }

    private static void search(Phone p, String hint, String text) {
        CardSteps.type(p, hint, text);
        CardSteps.tap(p, CardSteps.icon(p, "search.png"));
    }

    private static String lastToast() {
        List<String> shown = Toast.getMessages();
        // Gives null rather than failing with an index error when no toast has been shown, so the
        // assertion reports the null.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }
}

/*
 * Checks the manager's search by user name and by registration number. A farm's driver is logged
 * in, then the stored position is switched to manager before the card selection is opened. Rows
 * are counted by the label each row carries. Searching "fleet" shows five rows; one "SHOW MORE"
 * adds the sixth and the button goes away. A lower-case plate search then finds exactly one card.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: a manager finds the farm's cards by user name five at a time with "show more", and by plate. */
@RunWith(RobolectricTestRunner.class)
public class CardSearchTest {

    @Test
    public void findsByNameAPageAtATimeAndByPlate() {
        Phone p = CardSteps.logIn("100003", "41000005");
        // The position is overwritten only after the login steps finish and before the QR screen
        // is opened.
        AppSettings.getInstance().setUserPosition(AppSettings.UserPosition.MANAGER);
        p.tap("QR code");
        p.tap("qr_code_select_card");
        p.tap("Name of user");
        CardSteps.type(p, "Enter name", "fleet");
        CardSteps.tap(p, CardSteps.icon(p, "search.png"));
        assertEquals(5, rows(p));
        p.tap("SHOW MORE");
        // Five before and six after one "SHOW MORE" means the second page held a single card and
        // no further page is offered.
        assertEquals(6, rows(p));
        // The sixth user's name is shown cut short with "...".
        assertTrue(CardSteps.screen(p).contains("\"Fleet Six wit...\""));
        assertFalse(CardSteps.screen(p).contains("SHOW MORE"));

        CardSteps.tap(p, CardSteps.find(p, c -> c instanceof ToggleButton && "Registration number".equals(((ToggleButton) c).getText())));
        // The plate is typed in lower case and still finds one card.
        CardSteps.type(p, "Enter registration number", "400-ae");
        CardSteps.tap(p, CardSteps.icon(p, "search.png"));
        assertEquals(1, rows(p));
        assertTrue(CardSteps.screen(p).contains("\"7824723000044005\""));
    }

    private static int rows(Phone p) {
        // Each row shows one "TRANSACTIONS OVERVIEW" label, so the count is the number of pieces
        // minus one; the -1 limit keeps empty trailing pieces, e.g. a dump with five labels, the
        // last one at its end, still splits into six pieces and gives 5.
        return CardSteps.screen(p).split("\"TRANSACTIONS OVERVIEW\"", -1).length - 1;
    }
}

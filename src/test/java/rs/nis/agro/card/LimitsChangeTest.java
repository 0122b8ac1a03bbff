/*
 * Drives a card's limit editing from the manager's side and counts the requests that reach
 * members/changeCardsLimits on the portal. Saving an unchanged limit, or the same monthly value
 * typed again, leaves the count at 0. Clearing the quantity limit's monthly value sends one
 * request, and a new financial value saved with two quick taps adds exactly one more.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.CardDetailsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21's change detection: the same values, however written, send nothing; a change on another tab is sent, once however often Save is tapped. */
@RunWith(RobolectricTestRunner.class)
public class LimitsChangeTest {

    @Test
    public void onlyChangedValuesAreSent() {
        Phone p = CardSteps.manager();
        CardSteps.openCard(p, "1001", "Driver One");
        CardSteps.tapRow(p, "FINANCIAL LIMIT");
        p.tap("Save");
        assertTrue(p.screen() instanceof CardDetailsScreen);
        CardSteps.tapRow(p, "FINANCIAL LIMIT");
        p.type("Monthly:", "150000");
        p.tap("Save");
        // The count runs for the whole test because PORTAL is one static server, so the later
        // asserts expect 1 and then 2.
        assertEquals(0, Phone.PORTAL.calls("members/changeCardsLimits"));
        assertTrue(p.screen() instanceof CardDetailsScreen);

        CardSteps.tapRow(p, "QUANTITY LIMIT");
        p.tap("Quantity");
        p.type("Monthly:", "");
        p.tap("Save");
        assertEquals(1, Phone.PORTAL.calls("members/changeCardsLimits"));
        assertTrue(CardSteps.screen(p).contains("\"300,00 l (Daily)\""));

        // A change saved with a double tap is sent once.
        CardSteps.tapRow(p, "FINANCIAL LIMIT");
        p.type("Monthly:", "140000");
        // Save is found once and tapped twice with no settle between, so the second tap lands
        // before the first one's work has finished.
        app.widget.Component save = p.device.find("Save");
        p.device.tap(save);
        p.device.tap(save);
        p.device.settle();
        assertEquals(2, Phone.PORTAL.calls("members/changeCardsLimits"));
        assertTrue(CardSteps.screen(p).contains("\"140.000,00 RSD (Monthly)\""));
    }
}

/*
 * As a manager, opens a card's financial limits and checks the monthly limit and a used amount. It
 * then enters 120000 as the new monthly limit and saves. The fake portal must get exactly one
 * changeCardsLimits call, and the details screen must then show the new value formatted as
 * 120.000,00 RSD.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.CardDetailsScreen;
import app.screens.CardLimitsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: a manager sees a card's limits and used amounts per period, changes one, and the details read it back. */
@RunWith(RobolectricTestRunner.class)
public class CardLimitsTest {

    @Test
    public void changedLimitIsSentAndReadBack() {
        Phone p = CardSteps.manager();
        CardSteps.openCard(p, "1001", "Driver One");
        CardSteps.tapRow(p, "FINANCIAL LIMIT");
        assertTrue(p.screen() instanceof CardLimitsScreen);
        String shown = CardSteps.screen(p);
        // Used amounts vary, so only their format is matched, not their value.
        assertTrue(shown, shown.contains("\"150.000,00\"") && shown.matches("(?s).*\"Used: [\\d.]+,\\d\\d\".*"));
        p.type("Monthly:", "120000");
        p.tap("Save");
        assertEquals(1, Phone.PORTAL.calls("members/changeCardsLimits"));
        assertTrue(p.screen() instanceof CardDetailsScreen);
        assertTrue(CardSteps.screen(p).contains("\"120.000,00 RSD (Monthly)\""));
    }
}

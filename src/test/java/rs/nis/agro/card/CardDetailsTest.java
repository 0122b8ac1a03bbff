/*
 * Opens Driver One's card as a manager and checks the text dump for each expected quoted label.
 * These include the name, card number, registration, limits with their periods, the allowed goods
 * and the vehicle type.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertTrue;

import app.screens.CardDetailsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20: a found card's details, status, limits summary, allowed goods and balance with its currency. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailsTest {

    @Test
    public void showsDetailsAndBalance() {
        Phone p = CardSteps.manager();
        CardSteps.openCard(p, "1001", "Driver One");
        assertTrue(p.screen() instanceof CardDetailsScreen);
        String shown = CardSteps.screen(p);
        // Amounts use a dot for thousands and a comma for decimals, followed by the unit and the
        // period.
        for (String text : new String[] {"Name: Driver One", "Number: 7824723000011001", "Active", "NS 100-AA",
                "150.000,00 RSD (Monthly)", "3.000,00 l (Monthly)", "3.000.000,00 RSD (Yearly)", "Field work", "Agro card",
                "Euro diesel", "Exhaust fluid", "Tractor", "OUT OF TANK", "Block card"}) {
            assertTrue(text + " in\n" + shown, shown.contains("\"" + text + "\""));
        }
        // The balance is not fixed, so a regex only requires the line after ACCOUNT BALANCE to
        // hold an amount in that format ending in RSD.
        assertTrue(shown, shown.matches("(?s).*\"ACCOUNT BALANCE\"\n[^\n]*\"[\\d.]+,\\d\\d RSD\".*"));
    }
}

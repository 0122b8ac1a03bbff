/*
 * Checks the code-to-text table of CardBalanceLoader's private errorMessage through reflection. It
 * also checks the message a card with no PAN ends up with.
 */
package app.card.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.portal.model.Card;

import org.junit.Test;

import java.lang.reflect.Method;

/** J20's balance error messages: each gateway error code its own text, shared texts for related codes, a default. */
public class CardBalanceLoaderTest {

    @Test
    public void errorCodesHaveTheirMessages() throws Exception {
        Method message = CardBalanceLoader.class.getDeclaredMethod("errorMessage", int.class);
        message.setAccessible(true);
        // Several codes share one text, such as 860, 861 and 981; codes not in the table, like 0
        // and 982 here, fall back to Unknown.
        String[][] cases = {{"983", "Client blocked"}, {"860", "Limit exceeded"}, {"861", "Limit exceeded"},
            {"981", "Limit exceeded"}, {"999", "Global error"}, {"555", "Global error"}, {"806", "Card expired"},
            {"805", "Card blocked"}, {"807", "Card group expired"}, {"986", "Client not defined"},
            {"924", "Card type not allowed"}, {"841", "No limit defined"}, {"927", "Region not allowed"},
            {"133", "Invalid chip"}, {"0", "Unknown"}, {"982", "Unknown"}};
        for (String[] c : cases) {
            // The code is the assertion message, so a failure names its case; a loader without a
            // card is enough for this lookup.
            assertEquals(c[0], c[1], message.invoke(new CardBalanceLoader(null), Integer.parseInt(c[0])));
        }
    }

    @Test
    public void cardWithoutPanGetsTheDefaultMessage() {
        Card card = new Card();
        // A fresh Card has no PAN, so loading gives an inactive result and writes Unknown into the
        // card's balance text.
        assertFalse(new CardBalanceLoader(card).loadBalance(true).isActive());
        assertEquals("Unknown", card.getClientCurrentBalance());
    }
}

/*
 * As a manager, opens Driver One's card and blocks it with the reason Card lost. It checks the
 * status, the banner and the Unblock card button, then unblocks the card and blocks it again with
 * Card stolen. After the stored position is switched to DRIVER and the card reopened, the banner
 * shows without any unblock control. CardSteps.screen gives a text dump in which each label's text
 * appears in quotes.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: blocking asks for the portal's reason and blocks the card; a manager unblocks it; a driver sees it blocked. */
@RunWith(RobolectricTestRunner.class)
public class BlockCardTest {

    @Test
    public void blockUnblockAndDriversView() {
        Phone p = CardSteps.manager();
        CardSteps.openCard(p, "1001", "Driver One");
        p.tap("Block card");
        // Tapping Block card first lists the block reasons, such as Temporary block.
        assertTrue(CardSteps.screen(p).contains("\"Temporary block\""));
        p.tap("Card lost");
        String shown = CardSteps.screen(p);
        assertTrue(shown, shown.contains("\"Blocked\"") && shown.contains("\"Card blocked\"") && shown.contains("\"Unblock card\""));
        assertFalse(shown.contains("\"Block card\""));
        p.tap("Unblock card");
        assertTrue(CardSteps.screen(p).contains("\"Active\""));

        p.tap("Block card");
        p.tap("Card stolen");
        // Only the stored user position changes. Going back and reopening the row rebuilds the
        // details as a driver sees them.
        AppSettings.getInstance().setUserPosition(AppSettings.UserPosition.DRIVER);
        CardSteps.tap(p, CardSteps.icon(p, "login_back_icon.png"));
        CardSteps.tapRow(p, "Driver One");
        shown = CardSteps.screen(p);
        // For a driver the banner appears in the LargeWhiteLabel style.
        assertTrue(shown, shown.contains("\"Blocked\"") && shown.contains("[LargeWhiteLabel] \"Card blocked\""));
        assertFalse(shown.contains("Unblock card"));
    }
}

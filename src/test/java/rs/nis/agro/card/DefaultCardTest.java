/*
 * Searches the manager's cards by user name "Driver" and marks defaults in the list, where the
 * markers are labels with "card_" icons. The first marker shows a confirmation toast on screen,
 * and marking the second leaves just one selected marker. The stored card table then holds the
 * second card's id and plate. In that card's details the marker toggles the stored default off
 * and, after a wait, on again. Going back twice reaches the QR screen, which for a manager with a
 * default card shows the reading prompt.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.screens.QrCodeScreen;
import app.widget.Component;
import app.widget.Label;
import app.widget.ToggleButton;
import data.store.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** J19: marking a card default un-marks the previous one, confirms it and stores its details; in the details it toggles. */
@RunWith(RobolectricTestRunner.class)
public class DefaultCardTest {

    @Test
    public void oneDefaultCardAtATime() {
        Phone p = CardSteps.manager();
        p.tap("QR code");
        p.tap("qr_code_select_card");
        CardSteps.tap(p, CardSteps.find(p, c -> c instanceof ToggleButton && "Name of user".equals(((ToggleButton) c).getText())));
        CardSteps.type(p, "Enter name", "Driver");
        CardSteps.tap(p, CardSteps.icon(p, "search.png"));

        // The first marker belongs to card 7824723000011001, whose confirmation text is checked
        // next.
        CardSteps.tap(p, markers(p).get(0));
        assertTrue(CardSteps.screen(p).contains("\"Card 7824723000011001 has been set as default\""));
        CardSteps.tap(p, markers(p).get(1));
        // Of three markers only the second is selected, so marking one cleared the one set before.
        assertEquals("[card_not_selected.png, card_selected.png, card_not_selected.png]",
                markers(p).stream().map(c -> ((Label) c).getIcon().getName()).collect(Collectors.toList()).toString());
        assertEquals("1002", DatabaseManager.getInstance().cardTable.getSelectedCard().getCardId());
        assertEquals("NS 100-AB", DatabaseManager.getInstance().cardTable.getSelectedCard().getPlatesNo());

        CardSteps.tapRow(p, "Driver Two");
        // In the details the selected icon clears the stored default at once, as the next
        // assertion reads it without waiting.
        CardSteps.tap(p, CardSteps.icon(p, "card_selected.png"));
        assertNull(DatabaseManager.getInstance().cardTable.getSelectedCard());
        CardSteps.tap(p, CardSteps.icon(p, "card_not_selected.png"));
        // Storing the card again completes later, so the table is polled every 100 ms for at most
        // 50 rounds, about 5 s.
        for (int i = 0; i < 50 && DatabaseManager.getInstance().cardTable.getSelectedCard() == null; i++) {
            p.run("wait 100");
        }
        assertEquals("1002", DatabaseManager.getInstance().cardTable.getSelectedCard().getCardId());

        // J17 for a manager with a default card: its QR code.
        p.run("back", "back");
        assertTrue(p.screen() instanceof QrCodeScreen);
        assertTrue(CardSteps.screen(p).contains("\"Read the QR code at the checkout\""));
    }

    private static List<Component> markers(Phone p) {
        // Markers are found by icon name prefix, in screen order, so index 0 and 1 follow the
        // order of the rows.
        return CardSteps.all(p).stream().filter(c -> c instanceof Label && ((Label) c).getIcon() != null
                && ((Label) c).getIcon().getName().startsWith("card_")).collect(Collectors.toList());
    }
}

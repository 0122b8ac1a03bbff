package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.CardDetailsScreen;
import app.widget.CheckBox;
import app.widget.Component;
import app.widget.Panel;
import app.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22: a manager checks goods of a region's tree and saves them for that region, then for all countries. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Test
    public void savesCheckedGoodsForOneRegionThenAll() {
        Phone p = CardSteps.manager();
        CardSteps.openCard(p, "1001", "Driver One");
        CardSteps.tapRow(p, "GOODS LIMITS");
        String shown = CardSteps.screen(p);
        assertTrue(shown, shown.contains("\"Serbia\"") && shown.contains("\"Bulgaria\"") && shown.contains("\"Fuels\""));
        CardSteps.tapRow(p, "Lubricants");
        CardSteps.tap(p, box(p, "Engine oil"));
        p.tap("Save");
        assertTrue(p.screen() instanceof CardDetailsScreen);
        assertTrue(Toast.getMessages().contains("Changes saved."));
        assertTrue(CardSteps.screen(p).contains("\"Engine oil\""));

        CardSteps.tapRow(p, "GOODS LIMITS");
        CardSteps.tap(p, CardSteps.icon(p, "slider-off.png"));
        p.tap("Save");
        assertEquals(4, Phone.PORTAL.calls("members/onNodeSaveGoodsLimits"));
        p.tap("Bulgaria");
        CardSteps.tapRow(p, "Lubricants");
        assertTrue(((CheckBox) box(p, "Engine oil")).isSelected());
    }

    /** The check box in the row of the goods. */
    private static Component box(Phone p, String goods) {
        Panel row = (Panel) p.device.find(goods).getParent().getParent();
        return ((Panel) row.getComponentAt(0)).getComponentAt(0);
    }
}

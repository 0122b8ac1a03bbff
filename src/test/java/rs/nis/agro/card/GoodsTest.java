/*
 * Opens card 1001's goods limits as manager, whose tabs show Serbia and Bulgaria and the Fuels
 * tree. It checks Engine oil under Lubricants and saves; the details screen then lists it with a
 * "Changes saved." toast. It saves again with the off slider switched, which leaves four save
 * calls on the portal and Engine oil checked under Bulgaria. Last, it reopens the limits through a
 * forwarding server that refuses one tree request. Serbia still shows Fuels, but Bulgaria shows no
 * tree, not Serbia's.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.screens.CardDetailsScreen;
import app.widget.CheckBox;
import app.widget.Component;
import app.widget.Panel;
import app.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J22: a manager checks goods of a region's tree and saves them for that region, then for all countries; a region whose tree fails shows none. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Test
    public void savesCheckedGoodsForOneRegionThenAll() throws IOException {
        Phone p = CardSteps.manager();
        CardSteps.openCard(p, "1001", "Driver One");
        CardSteps.tapRow(p, "GOODS LIMITS");
        String shown = CardSteps.screen(p);
        // The screen dump is the failure message, so a missing tab or tree shows what was there.
        assertTrue(shown, shown.contains("\"Serbia\"") && shown.contains("\"Bulgaria\"") && shown.contains("\"Fuels\""));
        CardSteps.tapRow(p, "Lubricants");
        CardSteps.tap(p, box(p, "Engine oil"));
        p.tap("Save");
        assertTrue(p.screen() instanceof CardDetailsScreen);
        assertTrue(Toast.getMessages().contains("Changes saved."));
        assertTrue(CardSteps.screen(p).contains("\"Engine oil\""));

        CardSteps.tapRow(p, "GOODS LIMITS");
        // Only one slider shows the off icon, so it is found by icon name; the save after it is
        // what makes Engine oil appear under Bulgaria.
        CardSteps.tap(p, CardSteps.icon(p, "slider-off.png"));
        p.tap("Save");
        // The count is cumulative over both saves of this test.
        assertEquals(4, Phone.PORTAL.calls("members/onNodeSaveGoodsLimits"));
        p.tap("Bulgaria");
        CardSteps.tapRow(p, "Lubricants");
        assertTrue(((CheckBox) box(p, "Engine oil")).isSelected());

        // Bulgaria's tree fails to load: its tab shows no goods, not Serbia's.
        p.tap("Cancel");
        // The forwarder is used only while the goods limits open; finally restores the app's
        // address even if the tap fails.
        HttpServer portal = bulgariaTreeRefused();
        try {
            CardSteps.tapRow(p, "GOODS LIMITS");
        } finally {
            portal.stop(0);
            // The address is rebuilt from the portal's port rather than from a saved value.
            System.setProperty("portal.baseUrl", "http://127.0.0.1:" + Phone.PORTAL.getPort());
        }
        assertTrue(CardSteps.screen(p).contains("\"Fuels\""));
        p.tap("Bulgaria");
        // The refused tree must leave the Bulgaria tab empty instead of reusing the tree already
        // loaded.
        assertFalse(CardSteps.screen(p).contains("\"Fuels\""));
    }

    /** The app is pointed at a pass-through to the portal that refuses Bulgaria's goods tree. */
    private static HttpServer bulgariaTreeRefused() throws IOException {
        // Read before the property is replaced, so the forwarder sends to the real portal.
        String target = System.getProperty("portal.baseUrl");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // The refusal body is the default; it is replaced when the request is forwarded.
            byte[] out = "{\"success\":\"false\"}".getBytes(StandardCharsets.UTF_8);
            // Only a tree request whose body holds "1510" is refused; every other request is
            // forwarded with its body and Authorization header, and the portal's reply is passed
            // back.
            if (!(ex.getRequestURI().getPath().endsWith("fetchTreeForGoodsLimits") && new String(body, StandardCharsets.UTF_8).contains("\"1510\""))) {
                HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.setRequestProperty("Authorization", ex.getRequestHeaders().getFirst("Authorization"));
                c.getOutputStream().write(body);
                out = c.getInputStream().readAllBytes();
            }
            // Replies always with status 200, whatever the portal returned.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.setProperty("portal.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** The check box in the row of the goods. */
    private static Component box(Phone p, String goods) {
        // Two levels up from the goods' label is its row; the check box is the first child of the
        // row's first panel.
        Panel row = (Panel) p.device.find(goods).getParent().getParent();
        return ((Panel) row.getComponentAt(0)).getComponentAt(0);
    }
}

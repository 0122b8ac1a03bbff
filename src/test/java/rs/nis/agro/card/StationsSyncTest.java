package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.screens.ProductFilterView;
import app.state.SessionState;
import app.sync.ProductFilterFetcher;
import app.sync.StationsFetcher;
import app.widget.Component;
import data.store.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** B2/B3: the stations and fuels come from the portal into the cache, and from the cache while the portal is away. */
@RunWith(RobolectricTestRunner.class)
public class StationsSyncTest {

    @Test
    public void portalAnswersAreCachedAndTheCacheAnswersOffline() throws InterruptedException {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.run("wait 1500");
        assertEquals(28, SessionState.getInstance().getItems().size());
        assertEquals(6, SessionState.getInstance().getCache().size());
        assertEquals(28, ((List) DatabaseManager.getInstance().cacheTable.getCached("members/petrolStationsFullDataInit").get("sourceListPetrolStations")).size());
        assertEquals(6, ((List) DatabaseManager.getInstance().cacheTable.getCached("members/fetchProductsForFilter").get("productsForFilter")).size());
        // Having their data, both stop after their pause.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof StationsFetcher || t instanceof ProductFilterFetcher) {
                t.join(11000);
                assertFalse(t.isAlive());
            }
        }

        // As after a new start without the portal: a home screen answers from the cache.
        Phone.PORTAL.stop();
        SessionState.getInstance().setItems(new ArrayList());
        SessionState.getInstance().setCache(null);
        phone.tap("mainMenuIcon.png");
        phone.tap("PETROL STATIONS");
        phone.tap("mainMenuIcon.png");
        phone.tap("HOME PAGE");
        phone.run("wait 1500");
        assertEquals(28, SessionState.getInstance().getItems().size());
        assertTrue(((ProductFilterView) phone.screen()).getMap().getMarkers().size() > 1);
        Component fuels = phone.device.find("gas-stations-filter-products.png");
        assertTrue(fuels.isEnabled());
    }
}

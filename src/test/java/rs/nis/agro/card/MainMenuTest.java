/*
 * Opens every menu item in turn and checks the class of the screen it shows. It then opens
 * LOGOUT's confirmation and closes it. Finally it closes the menu by its close icon and by a left
 * swipe, reading AppSettings' open menu to tell whether the menu is shown.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.menu.NavigationMenu;
import app.screens.ContactScreen;
import app.screens.DisclaimerScreen;
import app.screens.ForgetMeScreen;
import app.screens.GasStationsScreen;
import app.screens.ProductFilterView;
import app.screens.ProfileScreen;
import app.screens.TransactionsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: the menu's items open their screens; the close icon and a swipe toward the left close it. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void itemsOpenTheirScreensAndTheMenuCloses() {
        Phone phone = new Phone().start();
        phone.logIn();
        // Each pair holds a row's text and the exact screen class expected, so a subclass would
        // not pass; the hamburger is tapped again before each row.
        Object[][] items = {{"PETROL STATIONS", GasStationsScreen.class}, {"HOME PAGE", ProductFilterView.class},
                {"TRANSACTIONS", TransactionsScreen.class}, {"PROFILE", ProfileScreen.class}, {"DISCLAIMER", DisclaimerScreen.class},
                {"CONTACT", ContactScreen.class}, {"FORGET ME", ForgetMeScreen.class}};
        for (Object[] item : items) {
            phone.tap("mainMenuIcon.png");
            phone.tap((String) item[0]);
            assertEquals(item[1], phone.screen().getClass());
        }
        phone.tap("mainMenuIcon.png");
        phone.tap("LOGOUT");
        assertTrue(phone.device.find("Are you sure that want to logout?") != null);
        // The dialog's close icon dismisses it, so the hamburger can be reached again.
        phone.tap("forget_password_close_icon.png");

        phone.tap("mainMenuIcon.png");
        assertTrue(AppSettings.getInstance().getOpenMenu() instanceof NavigationMenu);
        phone.tap("login_right_close_activity.png");
        // getOpenMenu holds the NavigationMenu while the menu is open and is null once it has
        // closed.
        assertNull(AppSettings.getInstance().getOpenMenu());
        phone.tap("mainMenuIcon.png");
        phone.run("swipe left");
        assertNull(AppSettings.getInstance().getOpenMenu());
    }
}

/*
 * Stores an activated driver and a user, then starts the app and taps "FORGOT PIN?". The driver
 * login opens, the stored user is reset to an empty UserData, and the screen after the PIN returns
 * to the terms of use.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.DriverLoginScreen;
import app.portal.model.UserData;
import data.store.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: "Forgot PIN?" forgets the stored user and starts the activation again. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {

    @Test
    public void forgotPinStartsTheActivationAgain() throws Exception {
        // An activated driver with a stored PIN makes the app start on PIN entry, where the
        // "FORGOT PIN?" link is shown.
        Phone.storeActivatedDriver("100001", "+381641000001", "2468", "1.0");
        Phone.storeUser("41000001");
        Phone phone = new Phone().start();

        phone.tap("FORGOT PIN?");
        assertTrue(phone.screen() instanceof DriverLoginScreen);
        // Equal to a fresh UserData means every stored user field was cleared.
        assertEquals(new UserData(), DatabaseManager.getInstance().userTable.getCurrentUser());
        // After a new activation the app goes through the terms of use again.
        assertEquals(AppSettings.Screen.TERMS_OF_USE, AppSettings.getInstance().getAfterPinScreen());
    }
}

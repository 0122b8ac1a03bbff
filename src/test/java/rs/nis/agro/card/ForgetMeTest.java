/*
 * Takes the "Forget me" flow through three cases. NO returns to the home screen. YES and then the
 * confirming YES, with the portal address pointed at an unreachable port, show a failure dialog
 * and a network error, which are both dismissed. A final YES, back on the real portal, erases the
 * user. The access token is saved beforehand, to prove afterwards that it no longer works on the
 * portal and is gone from the app.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.login.DriverLoginScreen;
import app.screens.ProductFilterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J29: No returns home; with the portal out of reach Yes shows the error and its message; then Yes erases the user. */
@RunWith(RobolectricTestRunner.class)
public class ForgetMeTest {

    @Test
    public void yesErasesTheUserOnThePortalAndShowsTheDriverLogin() throws Exception {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.menu("Forget me");
        phone.tap("NO");
        assertTrue(phone.screen() instanceof ProductFilterView);

        phone.menu("Forget me");
        phone.tap("YES");
        // The first YES only opens the confirmation; the second one makes the portal call.
        phone.device.find("Forget me confirm");
        String base = System.getProperty("portal.baseUrl");
        // Port 1 on loopback is not listening, so the erase call fails to connect.
        System.setProperty("portal.baseUrl", "http://127.0.0.1:1");
        phone.tap("YES");
        phone.run("wait 300");
        // The property is restored right after the wait, so the retry below reaches the portal
        // again.
        System.setProperty("portal.baseUrl", base);
        // the failure message and the network error come from two threads, in either order, one over the other
        String failure = "Invalid call api fo forget me. Please try again.";
        String network = "There was an error. Please check your internet connection. Error code: 0300";
        phone.device.find(failure);
        phone.device.find(network);
        // One OK per dialog; both must be gone before the retry.
        phone.tap("OK");
        phone.tap("OK");
        assertFalse(phone.texts().contains(failure) || phone.texts().contains(network));

        // Kept before erasing, as the app clears its copy.
        String token = AppSettings.getInstance().getHelper().getAccessToken();
        phone.tap("YES");
        phone.run("wait 300");
        assertTrue(phone.screen() instanceof DriverLoginScreen);
        assertNull(AppSettings.getInstance().getHelper().getAccessToken());
        // The old token is rejected with 401, so the portal ended that session, not just the app.
        assertEquals("401", EmailCodeReopenTest.post("members/agroProfile", token, "{}").getString("errorCode"));
    }
}

/*
 * Logs in through the Phone harness under Robolectric, then exercises ApiRequester.sendWithAuth.
 * An expired token is refreshed while Profile opens, and Profile still loads. A 503 from
 * FailingPortal throws InvalidResponseException carrying the code and shows an error dialog. A
 * persistent 401 refreshes once, retries once, throws AuthException and moves to
 * DriverLoginScreen. FailingPortal sits in try-with-resources, so its forced responses end with
 * the block.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.api.ApiRequester;
import app.json.RequestParams;
import app.login.DriverLoginScreen;
import app.net.errors.InvalidResponseException;
import errors.AuthException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The API client's error paths: an expired token refreshed once, the error dialog's code, 401 on the driver login. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorsTest {

    private static final String URL = "https://cards.example/v2/web-portal-api-web/rest/members/agroProfile";

    @Test
    public void expiredTokenIsRefreshedOnceAndErrorsShowTheirCode() throws Exception {
        Phone phone = new Phone().start();
        phone.logIn();
        String token = AppSettings.getInstance().getHelper().getAccessToken();
        Phone.PORTAL.expireAccessTokens();
        phone.menu("Profile");
        assertEquals("100001", ProfileTest.value(phone.device, "Farm number"));
        // The farm number still loads, and the access token differs from the one before expiry.
        assertNotEquals(token, AppSettings.getInstance().getHelper().getAccessToken());

        try (FailingPortal portal = new FailingPortal()) {
            portal.status = 503;
            try {
                new ApiRequester().sendWithAuth(URL, new RequestParams());
                fail();
            } catch (InvalidResponseException e) {
                assertEquals("503", e.getCode());
            }
            // The dialog appears after the call returns, so the harness waits before looking it
            // up.
            phone.run("wait 200");
            phone.device.find("There was an error. Please try later. Error code: 503");
            phone.tap("OK");

            // A token refreshed but refused again: one refresh, the call once more, then the driver login.
            portal.status = 401;
            portal.refreshAccepted = true;
            // Resetting the counter makes the two counted calls belong to this request only.
            portal.calls.set(0);
            try {
                new ApiRequester().sendWithAuth(URL, new RequestParams());
                fail();
            } catch (AuthException e) {
                assertEquals(1, portal.refreshes.get());
                // The two calls are the original and one retry with the refreshed token. A third
                // call would mean the retry repeats.
                assertEquals(2, portal.calls.get());
            }
            phone.run("wait 200");
            assertTrue(phone.screen() instanceof DriverLoginScreen);
            // On the driver login a 401 is no error, and nothing is refreshed.
            assertNull(new ApiRequester().sendWithAuth(URL, new RequestParams()));
            // The refresh count stays at 1, proving this call did not refresh.
            assertEquals(1, portal.refreshes.get());
        }
    }
}

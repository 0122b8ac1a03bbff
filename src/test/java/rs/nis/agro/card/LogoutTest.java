/*
 * Opens the logout confirmation from the menu and answers NO, then YES. It checks the screen, the
 * user's active flag and the onboarding step that the next start will use.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.login.DriverLoginScreen;
import app.screens.ProductFilterView;
import app.state.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: No keeps the user where he is; Yes logs out to the driver login, where the next start begins. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void yesShowsTheDriverLoginNoStays() {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.menu("Logout");
        // find throws when nothing matches, so this line alone checks that the confirmation is
        // showing.
        phone.device.find("Logout");
        phone.tap("NO");
        assertTrue(phone.screen() instanceof ProductFilterView);
        phone.menu("Logout");
        // This is checked before YES, so the false that follows comes from the logout itself.
        assertTrue(SessionState.getInstance().getCurrentUser().isCurrentlyActive());
        phone.tap("YES");
        assertTrue(phone.screen() instanceof DriverLoginScreen);
        // Logged out: the ping, started by the login, sends no more.
        assertFalse(SessionState.getInstance().getCurrentUser().isCurrentlyActive());
        assertEquals(AppSettings.OnboardingStep.START_MOB_ACTIVATION, AppSettings.getInstance().getFirstStep());
    }
}

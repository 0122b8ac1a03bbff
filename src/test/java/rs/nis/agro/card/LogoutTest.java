package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.DriverLoginScreen;
import app.screens.ProductFilterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: No keeps the user where he is; Yes shows the driver login, where the next start begins. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void yesShowsTheDriverLoginNoStays() {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.menu("Logout");
        phone.device.find("Logout");
        phone.tap("NO");
        assertTrue(phone.screen() instanceof ProductFilterView);
        phone.menu("Logout");
        phone.tap("YES");
        assertTrue(phone.screen() instanceof DriverLoginScreen);
        assertEquals(AppSettings.OnboardingStep.START_MOB_ACTIVATION, AppSettings.getInstance().getFirstStep());
    }
}

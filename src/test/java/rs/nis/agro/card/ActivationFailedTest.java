/*
 * Drives the app through the Phone harness under Robolectric. The test requests a code for a farm
 * and phone, then enters a wrong code three times. After that it checks the screen and the stored
 * onboarding step, goes back to the login, requests again and backs out, then reads the stored
 * phone number.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.login.ActivationFailedScreen;
import app.login.DriverLoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4's third wrong code ends the activation; J2's back forgets the saved numbers. */
@RunWith(RobolectricTestRunner.class)
public class ActivationFailedTest {

    @Test
    public void thirdWrongCodeStartsAgainAndBackForgetsTheNumbers() {
        Phone phone = new Phone().start();
        phone.requestCode("100001", "41000002");
        // After the second wrong code one attempt remains, so the third is the last one allowed.
        for (int attempt = 1; attempt <= 3; attempt++) {
            phone.type("Activation code", "000000");
            phone.tap("ACTIVATION ACCOUNT");
            if (attempt == 2) {
                assertTrue(phone.texts().contains("Number of remaining attempts: 1"));
            }
        }
        assertTrue(phone.screen() instanceof ActivationFailedScreen);
        // The failed activation resets the first onboarding step to START_MOB_ACTIVATION.
        assertEquals(AppSettings.OnboardingStep.START_MOB_ACTIVATION, AppSettings.getInstance().getFirstStep());

        phone.tapIcon("activation_back_button.png");
        assertTrue(phone.screen() instanceof DriverLoginScreen);
        phone.requestCode("100001", "41000002");
        phone.tap("BACK");
        // The login form is filled with the saved phone number, which back then forgets.
        assertTrue(phone.screen() instanceof DriverLoginScreen);
        assertTrue(phone.texts().contains("41000002"));
        phone.run("back");
        // The phone number stays saved long enough to refill the form, and is cleared only by the
        // later back action.
        assertNull(AppSettings.getInstance().getHelper().getPhoneNo());
    }
}

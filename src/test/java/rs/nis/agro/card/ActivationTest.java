/*
 * Walks a new driver through onboarding under Robolectric, using the Phone harness and its fake
 * portal. After each tap it asserts the screen reached or the message shown. Input validation
 * comes first, then the SMS code, then terms acceptance, then PIN creation. The final checks read
 * AppSettings for the access token, region, currency, terms version, next onboarding step and the
 * card number stored encrypted under the PIN.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.login.DriverLoginScreen;
import app.login.DriverLoginScreen2;
import app.login.GeneratePinScreen;
import app.login.TermsOfUseScreen;
import app.screens.ProductFilterView;
import app.state.CryptoUtil;
import app.widget.Toast;
import model2.CountryCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2 to J6 as a new driver goes through them, with their errors, ending logged in on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void newDriverActivatesAcceptsTermsAndDefinesPin() {
        Phone phone = new Phone().start();
        AppSettings settings = AppSettings.getInstance();

        // J2: empty fields, an empty phone, an unknown farm, then the Bosnian farm's driver.
        phone.tap("SEND ACTIVATION CODE VIA SMS");
        assertTrue(phone.texts().contains("Please, fill out all the fields."));
        phone.type("Farm number", "200001");
        phone.tap("SEND ACTIVATION CODE VIA SMS");
        // A farm number alone still counts as incomplete, because the phone field is required too.
        assertTrue(phone.texts(), phone.texts().contains("Please, fill out all the fields."));
        phone.requestCode("999999", "41000004");
        assertTrue(phone.texts().contains("The farm number or phone number is incorrect"));
        assertTrue(phone.texts().contains("08 0000 1234"));
        phone.type("Farm number", "200001");
        // Editing the farm number clears the incorrect-number error before anything is sent again.
        assertFalse(phone.texts().contains("incorrect"));
        phone.tap("SEND ACTIVATION CODE VIA SMS");
        assertTrue(phone.screen() instanceof DriverLoginScreen2);
        // The fake portal records each SMS. The lookup uses the full international number built
        // from the entered local number 41000004.
        String first = Phone.PORTAL.lastSmsCode("+381641000004");

        // J3: a new code; the old one no longer confirms.
        phone.tap("AGAIN SEND ACTIVATION CODE");
        String second = Phone.PORTAL.lastSmsCode("+381641000004");
        assertNotEquals(first, second);
        // Only the newest code confirms. The stale one costs an attempt, leaving 2 of the 3.
        phone.type("Activation code", first);
        phone.tap("ACTIVATION ACCOUNT");
        assertTrue(phone.texts(), phone.texts().contains("Number of remaining attempts: 2"));

        // J4: an empty code, then the right one.
        phone.tap("ACTIVATION ACCOUNT");
        // An empty code is rejected as missing input and is not counted as a wrong code.
        assertTrue(phone.texts().contains("Please, fill out all the fields."));
        phone.type("Activation code", second);
        phone.tap("ACTIVATION ACCOUNT");
        assertTrue(phone.screen() instanceof TermsOfUseScreen);
        assertTrue(settings.getHelper().getAccessToken() != null);
        assertEquals(CountryCode.BIH, settings.getUserRegion());
        assertEquals("BAM", settings.getCurrency());

        // J5: the terms in the selected language; confirming needs them agreed and the SMS question answered.
        assertTrue(phone.texts().contains("Uslovi korišćenja"));
        // YOU CONFIRM stays disabled until the terms are agreed and the SMS question has an
        // answer; either one alone is not enough.
        assertFalse(phone.device.find("YOU CONFIRM").isEnabled());
        phone.tap("I agree to the terms of use");
        assertFalse(phone.device.find("YOU CONFIRM").isEnabled());
        phone.tap("No");
        assertTrue(phone.device.find("YOU CONFIRM").isEnabled());
        phone.tap("YOU CONFIRM");
        assertTrue(phone.screen() instanceof GeneratePinScreen);
        // Confirming stores a positive terms version.
        assertTrue(settings.getTosVersion() > 0);

        // J6: the PIN rules, then a good PIN.
        phone.tap("SAVE PIN");
        // Empty PIN fields are reported through a Toast, while the later PIN errors appear as
        // on-screen text.
        assertTrue(Toast.getMessages().contains("Please enter PIN and confirmation PIN."));
        phone.type("Enter a new PIN", "123");
        phone.type("Confirm the new PIN", "123");
        phone.tap("SAVE PIN");
        // Both fields match here, so the error comes from the three-digit length alone.
        assertTrue(phone.texts().contains("PIN code must have 4 digits."));
        phone.type("Enter a new PIN", "1234");
        phone.type("Confirm the new PIN", "1235");
        phone.tap("SAVE PIN");
        assertTrue(phone.texts().contains("PIN and confirm PIN value do not match."));
        phone.type("Confirm the new PIN", "1234");
        phone.tap("SAVE PIN");
        assertTrue(phone.screen() instanceof ProductFilterView);
        // getFirstStep now returns ENTER_PIN, where a failed activation leaves
        // START_MOB_ACTIVATION.
        assertEquals(AppSettings.OnboardingStep.ENTER_PIN, settings.getFirstStep());
        // The stored card number decrypts with the chosen PIN passed as both arguments, giving the
        // farm number 200001.
        assertEquals("200001", CryptoUtil.decrypt(settings.getHelper().getEncryptedCardNo(), "1234", "1234"));
    }
}

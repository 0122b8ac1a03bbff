/*
 * Holds two language checks. With the stored onboarding step set to choosing a language, the app
 * starts on the language screen; tapping ENG stores "en" as selected, opens the driver login and
 * moves the step to starting activation. A language saved with an upper-case code is found by its
 * lower-case code.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.DriverLoginScreen;
import app.portal.model.Language;
import app.login.StartupLanguageScreen;
import data.store.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the startup language choice stores the tapped language and goes on to the driver login. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void chosenLanguageIsStoredAndLoginFollows() throws Exception {
        // Storing the CHOOSE_LANGUAGE step with "sr" makes the app start on the language screen.
        Phone.storeStep(AppSettings.OnboardingStep.CHOOSE_LANGUAGE, "sr");
        Phone phone = new Phone().start();
        assertTrue(phone.screen() instanceof StartupLanguageScreen);

        phone.tap("ENG");
        assertEquals("en", DatabaseManager.getInstance().languagesTable.getSelected().getCode());
        assertTrue(phone.screen() instanceof DriverLoginScreen);
        assertEquals(AppSettings.OnboardingStep.START_MOB_ACTIVATION, AppSettings.getInstance().getFirstStep());
    }

    @Test
    public void savedLanguageIsFoundByItsCodeInAnyCase() {
        // The app is started only so the database is ready for the table calls.
        new Phone().start();
        Language german = new Language();
        // Saved with upper-case "DE" and looked up with "de", so the lookup ignores case.
        german.setCode("DE");
        german.setLanguageId("");
        german.setName("Deutsch");
        DatabaseManager.getInstance().languagesTable.saveLanguage(german);
        assertEquals("Deutsch", DatabaseManager.getInstance().languagesTable.findByCode("de").getName());
    }
}

/*
 * Finishes a startup language choice on the UI thread by loading the matching string bundle. Then
 * it either reopens the parent screen or, when there is no parent, advances onboarding and opens
 * DriverLoginScreen.
 */
package app.login;

import app.i18n.LocalStrings;
import app.portal.model.Language;
import app.screen.NavScreen;
import app.widget.App;
import data.store.DatabaseManager;
import rs.nis.agro.card.AppSettings;

public class StartupLanguageScreen extends LanguageChoiceScreen {
    public StartupLanguageScreen(NavScreen parent) {
        super(parent, true, LoginScreenBase.LeftIcon.NONE, LoginScreenBase.RightIcon.WHEAT_INFO_ICON);
    }

    private void finishLanguageChange(final String code) {
        Language language = DatabaseManager.getInstance().languagesTable.findByCode(code);
        DatabaseManager.getInstance().languagesTable.setCurrentLanguage(language);
        // The bundle is opened from the theme resource and chosen by name and language code, so
        // later LocalStrings lookups use the new language.
        LocalStrings.getInstance().setBundle(LocalStrings.openResources("/theme_agrar_card").getBundle("Localization (L10N) 1", code));
        if (this.parent != null) {
            this.parent.openFrom(NavScreen.SlideDirection.FROM_RIGHT);
        } else {
            // Only a CHOOSE_LANGUAGE step is moved forward; any other stored step is kept.
            if (AppSettings.getInstance().getFirstStep() == AppSettings.OnboardingStep.CHOOSE_LANGUAGE)
                AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.START_MOB_ACTIVATION);
            (new DriverLoginScreen(this)).show();
        }
    }

    @Override
    protected void onLanguageApplied(final String code) {
        App.getInstance().runOnUiThread(() -> StartupLanguageScreen.this.finishLanguageChange(code));
    }
}

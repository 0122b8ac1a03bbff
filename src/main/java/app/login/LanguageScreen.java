/*
 * Lets the user choose a language; the choice is applied on a later UI pass through runLater. The
 * localized strings switch to it, then the screen goes back to its parent. Without a parent,
 * onboarding moves past language choice and the driver login opens.
 */
package app.login;

import app.i18n.LocalStrings;
import app.screen.NavScreen;
import app.widget.App;
import rs.nis.agro.card.AppSettings;

public class LanguageScreen extends LanguageChoiceScreen {

    public LanguageScreen(NavScreen parent) {
        super(parent, true, LoginScreenBase.LeftIcon.INFO_ICON, LoginScreenBase.RightIcon.WHEAT_INFO_ICON);
    }

    private void onLanguageChosen(String language) {
        LocalStrings.getInstance().setLanguage(
                LocalStrings.openBundle("/theme_agrar_card").getString("Localization (L10N) 1", language)
        );

        if (this.parent != null) {
            this.parent.openFrom(NavScreen.SlideDirection.FROM_RIGHT);
        } else {
            // The step advances only from CHOOSE_LANGUAGE, so reaching this screen at a later step
            // never moves onboarding backward.
            if (AppSettings.getInstance().getFirstStep() == AppSettings.OnboardingStep.CHOOSE_LANGUAGE) {
                AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.START_MOB_ACTIVATION);
            }
            new DriverLoginScreen(null).open();
        }
    }

    @Override
    protected void prepareContent() {
    }

    @Override
    protected String getTitle() {
        return LocalStrings.getInstance().get("language_choice_language", "Choice of language");
    }

    @Override
    protected void onLanguageApplied(String language) {
        final LanguageScreen self = this;
        // Deferred through runLater instead of running inside onLanguageApplied, so the language
        // switch and navigation happen on a later pass.
        App.getInstance().runLater(() -> self.onLanguageChosen(language));
    }
}

/*
 * Confirms a mobile activation with the code the user typed, then either saves the returned
 * profile and moves onboarding to the terms of use, or counts a failed try. doWork sends the
 * request and parses a Profile, and doCall passes it to handleActivationResult. On a non-true
 * result that method throws WrongPinException until triesLeft reaches zero and PinLimitException
 * after that. handleActivationError turns a PinLimitException into a reset of the stored
 * activation data and opens the failed-activation screen. startCall and endCall lock and unlock
 * both buttons around the call.
 */
package app.activation;

import app.i18n.LocalStrings;
import analytics.AnalyticsReporter;
import app.api.ApiRequester;
import app.error.FlaggedException;
import app.json.RequestParams;
import app.layout.TextUtils2;
import app.login.ActivationFailedScreen;
import app.login.DriverLoginScreen2;
import app.login.TermsOfUseScreen;
import app.response.LoginResponseParser;
import app.screen.NavScreen;
import app.widget.Panel;
import call.BackgroundCall;
import model2.CountryCode;
import data.store.DatabaseManager;
import errors.NetworkException;
import response.StatusResponseHandler;
import logging.Logger;
import model.Profile;
import pin.PinLimitException;
import pin.WrongPinException;
import rs.nis.agro.card.AppSettings;

import java.util.Map;

public class ConfirmActivationStep extends BackgroundCall {

    /**
     * Counts down from maxTries. Each failed confirmation takes one, and resetTries restores
     * it.
     */
    private int triesLeft = 3;
    /**
     * The full count that resetTries restores and that each WrongPinException reports.
     */
    private int maxTries = 3;

    /**
     * Always throws. With triesLeft at 3, the first failure leaves 2 and a WrongPinException
     * naming 2 tries; the third leaves 0 and a PinLimitException.
     */
    private void countFailedAttempt() throws PinLimitException, WrongPinException {
        triesLeft--;

        if (triesLeft <= 0) {
            throw new PinLimitException(true, "Too many enter pin");
        } else {
            throw new WrongPinException(true,
                    LocalStrings.getInstance().getString("enter_pin_error_wrong_pin_number_tries", "Wrong PIN. Number of tries left:") + " " + triesLeft + ".",
                    String.valueOf(triesLeft), maxTries);
        }
    }

    /**
     * Returns null when the parser raises NetworkException, and handleActivationResult then counts
     * that as a failed try. Any other exception inside the request block becomes a
     * FlaggedException with an empty message.
     */
    @Override
    protected Profile doWork(Object target) throws FlaggedException {

        ApiRequester apiRequester = new ApiRequester();
        RequestParams requestParams = new RequestParams();

        // Reads the code from the field this.target, not from the target argument.
        String activationCode = ((DriverLoginScreen2) this.target).getActivationCode();

        if ("".equals(activationCode)) {
            throw new FlaggedException(true, LocalStrings.getInstance().getString("error_enter_all_values", "Please, fill out all the fields."));
        }
        try {
            // The start step saved this id from its own response, which ties this confirmation to
            // that request.
            String requestId = AppSettings.getInstance().getHelper().getMobileActivationRequestId();
            requestParams.put("activationCode", activationCode);
            requestParams.put("activationRequestId", requestId);

            if (TextUtils2.isIphone()) {
                requestParams.put("operatingSystem", "ios");
            } else {
                requestParams.put("operatingSystem", "android");
            }

            // The language id is optional: a failed lookup is only logged, and the request goes
            // out without it.
            try {
                String languageId = DatabaseManager.getInstance().languagesTable.getCurrentLanguage().getId();

                if (languageId != null) {
                    requestParams.put("languageId", languageId);
                }
            } catch (Exception e) {
                Logger.log(e);
            }
            Map result = apiRequester.sendWithoutAuth("https://cards.example/v2/web-portal-api-web/rest/security/confirmMobileActivation", requestParams);
            StatusResponseHandler loginResponseParser = new LoginResponseParser();

            // A NetworkException from the parser is swallowed, so control falls through to return
            // null.
            try {
                return (Profile) loginResponseParser.handleResponse(result, new Profile());
            } catch (NetworkException e) {
            }
        }  catch (Exception e) {
            throw new FlaggedException(true, "");
        }
        return null;
    }

    @Override
    public void endCall(NavScreen screen) {
        enableButtons((DriverLoginScreen2)screen);
    }

    @Override
    public void startCall(NavScreen screen) {
        disableButtons((DriverLoginScreen2)screen);
    }

    @Override
    public void showError(FlaggedException e, NavScreen screen) {
        handleActivationError(e, (DriverLoginScreen2)screen);
    }

    @Override
    protected void doCall(Object result, NavScreen sourceScreen, Panel loader) throws FlaggedException {
        handleActivationResult((Profile) result, (DriverLoginScreen2) sourceScreen, loader);
    }

    @Override
    protected String getCallKey() {
        return LocalStrings.getInstance().getString("checking", "Checking");
    }

    public void enableButtons(DriverLoginScreen2 screen) {
        super.endCall(screen);
        screen.getSendCodeButton().setEnabled(true);
        screen.getActivationAccountButton().setEnabled(true);
    }

    public void disableButtons(DriverLoginScreen2 screen) {
        super.startCall(screen);
        screen.getSendCodeButton().setEnabled(false);
        screen.getActivationAccountButton().setEnabled(false);
    }

    /**
     * A PinLimitException ends the flow: helper data is cleared and onboarding restarts at
     * START_MOB_ACTIVATION. Any other error stays on this screen.
     */
    public void handleActivationError(FlaggedException e, DriverLoginScreen2 screen) {
        if (e instanceof PinLimitException) {
            AppSettings.getInstance().getHelper().clear();
            AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.START_MOB_ACTIVATION);
            new ActivationFailedScreen(null).show();
        } else {
            screen.showActivationError(e);
        }
    }

    protected void handleActivationResult(Profile profile, DriverLoginScreen2 screen, Panel loader) throws FlaggedException {

        // Success needs the profile result to be exactly the string true. A null profile, from a
        // swallowed NetworkException, counts as a failed try.
        if (profile != null && "true".equals(profile.getResult())) {

            // An unknown country code only skips setting the region; it is logged, not shown.
            try {
                if (profile.getSettings() != null) {
                    AppSettings.getInstance().setUserRegion(CountryCode.fromCode(profile.getSettings().getCountryCode()));
                }
            } catch (Exception e) {
                Logger.log(e);
            }
            if (profile.getSettings() != null) {
                AppSettings.getInstance().setLatestTosVersion(profile.getSettings().getTermsOfUseVersion());
            }
            // The card number stored by the start step becomes the farm number.
            AppSettings.getInstance().getHelper().setFarmNumber(AppSettings.getInstance().getHelper().getCardNo());
            AppSettings.getInstance().getHelper().saveCardData(profile);
            AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.TERMS_OF_USE);

            // An analytics failure stops before the terms screen opens, but the card data and the
            // onboarding step have already been saved.
            try {
                AnalyticsReporter.sendMobileAnalytic(AnalyticsReporter.ActionType.LOGIN);
            } catch (Exception ex) {
                throw new FlaggedException(true, "", ex);
            }
            new TermsOfUseScreen(null).show();
        } else {
            countFailedAttempt();
        }
    }

    /**
     * Only this method raises the counter again; countFailedAttempt only lowers it.
     */
    public void resetTries() {
        triesLeft = maxTries;
    }
}

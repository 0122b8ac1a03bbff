/*
 * Runs the first step of mobile activation in the background. doWork reads the stored phone and
 * card numbers, posts them without authentication to the activation endpoint and parses the reply
 * into a Farm. doCall passes that Farm to handleActivationResponse, which either saves the
 * activation request id and moves onboarding to code entry, or falls back to the driver login
 * screen. Every NavScreen callback casts to DriverLoginScreen2 before forwarding, so another
 * screen type fails with a ClassCastException.
 */
package app.activation;

import app.screen.NavScreen;
import app.i18n.LocalStrings;
import app.json.RequestParams;

import app.widget.Panel;

import app.login.DriverLoginScreen;
import app.login.DriverLoginScreen2;

import app.api.ApiRequester;

import app.error.FlaggedException;

import app.response.ActivationRequestParser;


import apierrors.ApiException;


import java.util.Map;

import logging.Logger;

import rs.nis.agro.card.AppSettings;

import model.Farm;

public class MobileActivationScreen extends BaseActivationStep {

    @Override
    public void endCall(NavScreen screen) {
        finishRequest((DriverLoginScreen2) screen);
    }

    @Override
    public void startCall(NavScreen screen) {
        startRequest((DriverLoginScreen2) screen);
    }

    @Override
    public void showError(FlaggedException e, NavScreen screen) {
        showError(e, (DriverLoginScreen2) screen);
    }

    @Override
    protected void doCall(Object result, NavScreen screen, Panel panel) {
        handleActivationResponse((Farm) result, (DriverLoginScreen2) screen, panel);
    }

    @Override
    protected String getCallKey() {
        return LocalStrings.getInstance().getString("checking", "Checking");
    }

    public void finishRequest(DriverLoginScreen2 screen) {
        super.endCall(screen);
    }

    public void startRequest(DriverLoginScreen2 screen) {
        super.startCall(screen);
    }

    @Override
    protected Farm doWork(Object pParam) throws FlaggedException {
        String phoneNumber = AppSettings.getInstance().getHelper().getPhoneNo();
        String cardNumber = AppSettings.getInstance().getHelper().getCardNo();

        // Both values must be non-null and non-empty. Otherwise no request is sent and null is
        // returned, which handleActivationResponse treats as a failed activation.
        if (phoneNumber != null && !"".equals(phoneNumber) && cardNumber != null && !"".equals(cardNumber)) {
            ApiRequester requester = new ApiRequester();
            RequestParams params = new RequestParams();

            try {
                params.put("phoneNumber", phoneNumber);
                params.put("cardNumber", cardNumber);

                Map response = requester.sendWithoutAuth("https://api.example/v2/web-portal-api-web/rest/security/startMobileActivation", params);
                return (Farm) new ActivationRequestParser().handleResponse(response, new Farm());
            } catch (ApiException e) {
                Logger.logException(e);
            } catch (Exception e) {
                Logger.logException(e);
                // Any other failure becomes a FlaggedException with a localized generic message,
                // which showError shows on the DriverLoginScreen2.
                throw new FlaggedException(true, LocalStrings.getInstance().getString("error_generic_error_message", "There was an error, please try again."));
            }
        }
        return null;
    }

    protected void handleActivationResponse(Farm farm, DriverLoginScreen2 driverLoginScreen, Panel mobileActivationScreen) {
        // Only a result string exactly equal to "true" counts as success; null, "false" or any
        // other value leads back to login.
        if (farm == null || !"true".equals(farm.getResult())) {
            (new DriverLoginScreen(null)).show();
        } else {
            AppSettings.getInstance().getHelper().setMobileActivationRequestId(farm.getActivationRequestId());
            AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.ENTER_ACTIVATION_CODE);
        }
    }

    public void showError(FlaggedException e, DriverLoginScreen2 driverLoginScreen) {
        driverLoginScreen.showErrorMessage(e.getMessage());
    }

}

/*
 * Starts mobile activation from the card and phone numbers on the first login screen, and on
 * success stores them and opens the code-entry screen. doWork strips spaces from both fields,
 * prefixes the phone number, rejects an empty field and posts both without auth. doCall passes the
 * parsed Farm to handleStartResult. On success it saves the card, the phone and the activation
 * request id from the response, which the confirm step sends back, and moves onboarding to
 * ENTER_ACTIVATION_CODE. Every other result throws the same incorrect-data message.
 */
package app.activation;

import app.text.StringUtil;
import app.i18n.LocalStrings;
import app.api.ApiRequester;
import app.error.FlaggedException;
import app.json.RequestParams;
import app.login.DriverLoginScreen;
import app.login.DriverLoginScreen2;
import app.response.ActivationRequestParser;
import app.screen.NavScreen;
import app.widget.Panel;
import exceptions.ActivationException;
import logging.Logger;
import model.Farm;
import rs.nis.agro.card.AppSettings;

import java.util.Map;

public class StartActivationStep extends BaseActivationStep {

    /**
     * Set by doWork and read in handleStartResult, so doWork must run first on the same instance.
     */
    String cardNumber;
    String phoneNumber;

    @Override
    public void endCall(NavScreen screen) {
        enableButtons((DriverLoginScreen) screen);
    }

    @Override
    public void startCall(NavScreen screen) {
        disableButtons((DriverLoginScreen) screen);
    }

    @Override
    public void showError(FlaggedException e, NavScreen screen) {
        showError(e, (DriverLoginScreen) screen);
    }

    @Override
    protected void doCall(Object result, NavScreen sourceScreen, Panel loader) throws FlaggedException {
        handleStartResult(((Farm) result), (DriverLoginScreen) sourceScreen, loader);
    }

    @Override
    protected String getCallKey() {
        return LocalStrings.getInstance().getString("checking", "Checking");
    }

    public void enableButtons(DriverLoginScreen screen) {
        super.endCall(screen);
        screen.getSendCodeButton().setEnabled(true);
    }

    public void disableButtons(DriverLoginScreen screen) {
        super.startCall(screen);
        screen.getSendCodeButton().setEnabled(false);
    }

    /**
     * Shows only the message text; no error type gets separate handling here.
     */
    public void showError(FlaggedException e, DriverLoginScreen screen) {
        screen.showErrorMessage(e.getMessage());
    }

    protected void handleStartResult(Farm result, DriverLoginScreen screen, Panel loader) throws FlaggedException {
        // Success is the string form of Boolean.TRUE, that is true. A null result, from a logged
        // ActivationException, falls to the final branch.
        if (result != null && Boolean.TRUE.toString().equals(result.getResult())) {
            AppSettings.getInstance().getHelper().setCardNo(cardNumber);
            AppSettings.getInstance().getHelper().setPhoneNo(phoneNumber);
            // The activation request id comes from the response, not from user input.
            AppSettings.getInstance().getHelper().setMobileActivationRequestId(result.getActivationRequestId());
            AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.ENTER_ACTIVATION_CODE);
            new DriverLoginScreen2(screen).show();
        } else if (result != null && ("AUTH03001".equals(result.getErrorCode()) || "AUTH03002".equals(result.getErrorCode()) || "AUTH03004".equals(result.getErrorCode()))) {
            throw new FlaggedException(true, LocalStrings.getInstance().getString("login_entered_data_are_incorrect", "The farm number or phone number is incorrect"));
        } else {
            throw new FlaggedException(true, LocalStrings.getInstance().getString("login_entered_data_are_incorrect", "The farm number or phone number is incorrect"));
        }
    }

    /**
     * Validates the entered card and phone numbers and requests an activation code.
     *
     * @param target - target object
     * @return the parsed response, or null if parsing failed.
     * @throws FlaggedException - when a field is empty or the request fails.
     */
    @Override
    protected Farm doWork(Object target) throws FlaggedException {
        // Every space is removed, not only those at the edges, so 123 456 becomes 123456.
        cardNumber = StringUtil.replaceAll(((DriverLoginScreen) this.target).getFarmNumberField().getText().trim(), " ", "");
        phoneNumber = StringUtil.replaceAll(((DriverLoginScreen) this.target).getPhoneField().getText().trim(), " ", "");
        // The prefix is added only to a non-empty number, so an empty phone still fails the check
        // below. With prefix 99, an input of 123 gives 99123.
        phoneNumber = "".equals(phoneNumber) ? phoneNumber : ((DriverLoginScreen) this.target).getDefaultPhonePrefix()+phoneNumber;
        ApiRequester apiRequester = new ApiRequester();

        if ("".equals(cardNumber) || "".equals(phoneNumber)) {
            throw new FlaggedException(true, LocalStrings.getInstance().getString("error_enter_all_values", "Please, fill out all the fields."));
        }

        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("phoneNumber", phoneNumber);
            requestParams.put("cardNumber", cardNumber);

            Map result = apiRequester.sendWithoutAuth("https://cards.example/v2/web-portal-api-web/rest/security/startMobileActivation", requestParams);
            ActivationRequestParser loginResponseParser = new ActivationRequestParser();

            return (Farm) loginResponseParser.handleResponse(result, new Farm());
        } catch (ActivationException e) {
            Logger.log(e);
            return null;
        } catch (Exception e) {
            Logger.log(e);
            throw new FlaggedException(true, LocalStrings.getInstance().getString("error_generic_error_message", "There was an error, please try again."));
        }
    }
}

/*
 * Checks the user's PIN in the background by using it to decrypt the stored card number, then
 * sends the user on to the next screen. doWork calls verifyPin, where each wrong PIN lowers a
 * per-instance tries counter. showError turns the last failure into an onboarding reset and the
 * blocked-app screen, while earlier failures go to the PIN screen. On success, handlePinResult
 * picks the next screen from the stored after-PIN setting; on the maps route it first pings the
 * server with auth and starts the periodic ping. startCall and endCall turn the confirm button off
 * and on around the work.
 */
package app.activation;

import pin.PinLimitException;
import pin.WrongPinException;
import app.screen.NavScreen;
import app.i18n.LocalStrings;
import app.json.RequestParams;

import app.widget.Panel;

import app.login.BlockedAppScreen;
import app.login.TermsOfUseScreen;

import app.api.ApiRequester;

import app.error.FlaggedException;

import app.screens.ProductFilterView;


import analytics.AnalyticsReporter;

import call.BackgroundCall;

import errors.AuthException;


import logging.Logger;

import rs.nis.agro.card.AppSettings;


import app.state.CryptoUtil;
import app.state.SessionState;
import app.sync.PingThread;

public class PinEntryScreen extends BackgroundCall {

    private int maxTries;
    /**
     * Starts equal to maxTries and only goes down on a failed decrypt; resetTries is the only way
     * to raise it again.
     */
    private int triesLeft;
    private boolean pinEntered;
    /**
     * When true, a successful maps login also sends the ENTER_PIN analytics event.
     */
    private boolean earlyAuth;


    public PinEntryScreen(boolean earlyAuth) {
        this.triesLeft = 3;
        this.maxTries = 3;
        this.pinEntered = false;
        this.earlyAuth = earlyAuth;
    }


    /**
     * Always throws. With 3 tries, the first two wrong PINs throw WrongPinException reporting 2
     * and then 1 tries left, and the third drops the counter to 0 and throws PinLimitException.
     */
    private void countFailedAttempt() throws PinLimitException, WrongPinException {
        --this.triesLeft;

        if (this.triesLeft <= 0) {
            throw new PinLimitException(true, "Too many enter pin");
        } else {
            throw new WrongPinException(true, LocalStrings.getInstance().getString("enter_pin_error_wrong_pin_number_tries", "Wrong PIN. Number of tries left:") + " " + this.triesLeft + ".", String.valueOf(this.triesLeft), this.maxTries);
        }
    }

    protected Boolean verifyPin(String enteredPin) throws FlaggedException {
        // Shorter input is rejected before any decrypt and does not use up a try.
        if (enteredPin.length() < 4) {
            throw new FlaggedException(true, LocalStrings.getInstance().getString("enter_pin_error_must_have_4_digits", "Pin must have 4 digits."));
        }

        String encryptedCardNo = AppSettings.getInstance().getHelper().getEncryptedCardNo();
        // The entered PIN is passed as both key arguments, matching how PinGenerationScreen
        // encrypts the card number; a null result counts as a wrong PIN.
        String cardNo = CryptoUtil.decrypt(encryptedCardNo, enteredPin, enteredPin);

        if (cardNo == null) {
            countFailedAttempt();
        }

        // Reached only after a successful decrypt, because countFailedAttempt never returns
        // normally, so the card number stored here is never null.
        AppSettings.getInstance().getHelper().setCardNo(cardNo);

        return Boolean.TRUE;
    }

    @Override
    protected Object doWork(Object pParam) throws FlaggedException {
        // verifyPin only ever returns TRUE or throws, so a result from this path is always TRUE.
        return verifyPin((String) pParam);
    }

    @Override
    protected void doCall(Object result, NavScreen screen, Panel panel) {
        handlePinResult((Boolean) result, (app.login.PinEntryScreen) screen, panel);
    }

    @Override
    protected String getCallKey() {
        return LocalStrings.getInstance().getString("checking", "Checking");
    }

    @Override
    public void endCall(NavScreen screen) {
        enableContinue((app.login.PinEntryScreen) screen);
    }

    @Override
    public void startCall(NavScreen screen) {
        disableContinue((app.login.PinEntryScreen) screen);
    }

    @Override
    public void showError(FlaggedException e, NavScreen screen) {
        showError(e, (app.login.PinEntryScreen) screen);
    }
    public void enableContinue(app.login.PinEntryScreen screen) {
        super.endCall(screen);
        // The base call runs first; the button is changed only when a screen is present.
        if (screen != null) {
            screen.getConfirmButton().setEnabled(true);
        }
    }

    public void disableContinue(app.login.PinEntryScreen screen) {
        super.startCall(screen);
        if (screen != null) {
            screen.getConfirmButton().setEnabled(false);
        }
    }

    public void showError(FlaggedException e, app.login.PinEntryScreen screen) {
        // Running out of tries wipes the stored helper data and restarts onboarding at mobile
        // activation.
        if (e instanceof PinLimitException) {
            AppSettings.getInstance().getHelper().clear();
            AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.START_MOB_ACTIVATION);
            (new BlockedAppScreen(null)).show();
        } else {
            screen.showPinError(e);
        }
    }

    protected void handlePinResult(Boolean acceptable, app.login.PinEntryScreen pinEntryScreen, Panel basePanel) {
        if(acceptable){
            AppSettings.Screen pScreenType = AppSettings.getInstance().getAfterPinScreen();
            // With no stored target, or any target other than MAPS, the user goes to the terms of
            // use screen.
            if(pScreenType == null) {
                (new TermsOfUseScreen(null)).show();
            } else {
                switch(pScreenType) {
                    case MAPS:
                        // If the accepted terms version is older than the latest one, the terms
                        // screen is shown first and no ping is sent.
                        if(AppSettings.getInstance().getTosVersion() < AppSettings.getInstance().getLatestTosVersion()) {
                            (new TermsOfUseScreen(null)).show();
                            return;
                        }

                        ApiRequester requester = new ApiRequester();
                        RequestParams reqParams = new RequestParams();
                        try {
                            requester.sendWithAuthSilent("https://api.example/v2/web-portal-api-web/rest/" + "members/ping", reqParams, true);
                            // Logged in: the ping goes on every minute from now on.
                            SessionState.getInstance().getCurrentUser().setCurrentlyActive(true);
                            PingThread.getInstance().startPing();

                            if(earlyAuth) {
                                try {
                                    AnalyticsReporter.sendMobileAnalytic(AnalyticsReporter.ActionType.ENTER_PIN);
                                } catch (Exception e1) {
                                    throw new FlaggedException(true, "", e1);
                                }
                            }
                        } catch (AuthException e){
                            // no navigation on an authorization error
                            break;
                        } catch (Exception e) {
                            // Other ping failures are only logged, and the user still moves on to
                            // the product filter view below.
                            Logger.logException(e);
                        }
                        (new ProductFilterView(null)).show();
                        break;
                    default:
                        (new TermsOfUseScreen(null)).show();
                        break;
                }
            }
        }
    }

    public void resetTries() {
        // Restores the full count, for example back to 3 after some wrong entries.
        this.triesLeft = this.maxTries;
    }
}

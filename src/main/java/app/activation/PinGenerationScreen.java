/*
 * Validates and saves a newly chosen PIN, then opens the PIN check screen. doWork does nothing, so
 * all the work runs in doCall through validateAndSavePin. It checks the new and confirm fields,
 * encrypts the stored card number with the PIN and saves it, and sets the onboarding step and the
 * after-PIN screen. It then shows a PinVerifyScreen wired to a new PinEntryScreen. Validation
 * errors are thrown as FlaggedException and shown through showError on the GeneratePinScreen.
 */
package app.activation;

import app.screen.NavScreen;
import app.i18n.LocalStrings;
import app.widget.Toast;
import call.BackgroundCall;

import app.error.FlaggedException;


import app.widget.App;
import app.widget.BaseTextField;
import app.widget.Panel;

import app.station.SwipeDirection;

import app.login.GeneratePinScreen;
import app.login.LoginScreenBase;

import app.ui2.PinVerifyScreen;

import app.state.CryptoUtil;


import logging.Logger;


import rs.nis.agro.card.AppSettings;

public class PinGenerationScreen extends BackgroundCall {

    @Override
    public void showError(FlaggedException e, NavScreen screen) {
        showError(e, (GeneratePinScreen) screen);
    }

    @Override
    protected void doCall(Object result, NavScreen screen, Panel panel) throws FlaggedException {
        validateAndSavePin(result, (GeneratePinScreen) screen, panel);
    }

    @Override
    protected Object doWork(Object pParam) {
        return null;
    }

    @Override
    protected String getCallKey() {
        return LocalStrings.getInstance().getString("checking", "Checking");
    }

    public void showError(FlaggedException e, GeneratePinScreen screen) {
        screen.showErrorMessage(e.getMessage());
    }

    protected void validateAndSavePin(Object pResult, GeneratePinScreen screen, Panel generatePinScreen) throws FlaggedException {
        BaseTextField newPin = screen.getNewPinField();
        BaseTextField confirmPin = screen.getConfirmPinField();
        // An empty field only shows a toast and throws nothing, so no error message reaches the
        // screen.
        if (newPin.getText().equals("") || confirmPin.getText().equals("")) {
            Toast.make(LocalStrings.getInstance().getString("generate_pin_error_enter_all_values", "Please enter PIN and confirmation PIN."), '\uE000', 2000).show();
        } else if (newPin.getText().length() <= 3) {
            throw new FlaggedException(true, LocalStrings.getInstance().getString("generate_pin_error_must_have_4_digits", "PIN code must have 4 digits."));
        } else if (!newPin.getText().equals(confirmPin.getText())) {
            throw new FlaggedException(true, LocalStrings.getInstance().getString("generate_pin_error_values_do_not_match", "PIN and confirm PIN value do not match."));
        } else {
            try {
                String cardNo = AppSettings.getInstance().getHelper().getCardNo();
                // The PIN is used for both key arguments, the same pairing PinEntryScreen uses to
                // decrypt, so entering the same PIN later recovers this card number.
                String encryptedCardNo = CryptoUtil.encrypt(cardNo, newPin.getText(), newPin.getText());
                AppSettings.getInstance().getHelper().setEncryptedCardNo(encryptedCardNo);
                AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.ENTER_PIN);
                // show the maps screen after PIN entry
                AppSettings.getInstance().setAfterPinScreen(AppSettings.Screen.MAPS);
                // A new thread queues the verify screen through callSerially, so the screen is not
                // shown inside this method but from the app's serial call queue.
                new Thread(() -> showPinCheckLater(newPin)).start();
            } catch (Exception e) {
                Logger.logException(e);
                throw new FlaggedException(true, LocalStrings.getInstance().getString("generate_pin_error_values_invalid_save", "Invalid save."));
            }
        }
    }

    private void showPinCheckLater(BaseTextField newPin) {
        App.getInstance().callSerially(() -> showPinCheck(newPin));
    }

    private void showPinCheck(BaseTextField pinField) {
        // The PinEntryScreen is created with earlyAuth false, so passing this check sends no
        // ENTER_PIN analytic; the inherited target is cast to LoginScreenBase.
        PinVerifyScreen ver2Screen = new PinVerifyScreen(new PinEntryScreen(false), (LoginScreenBase) target, pinField.getText());
        ver2Screen.showWithTransition(0, 0, 0, 0, SwipeDirection.NONE);
    }


}

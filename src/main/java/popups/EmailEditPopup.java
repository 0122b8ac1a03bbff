/*
 * Shows a centred card with a close button, an e-mail field, an error line and a send button. Send
 * trims the text, rejects an empty value on the spot and otherwise posts the address on a separate
 * thread. The reply is parsed into a CardInfo, and its status decides the outcome. Every result
 * goes back to the EDT through callSerially: either a text in the error label, or closing the
 * popup and opening the code screen for the same ProfileScreen.
 */
package popups;

import app.api.ApiRequester;
import app.i18n.LocalStrings;
import app.json.RequestParams;
import app.layout.SizeHelper;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.response.ActivationResponseParser;
import app.screens.ProfileScreen;
import app.station.SwipeDirection;
import app.ui2.VerificationCodeScreen;
import app.ui3.BaseCardPopup;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.BaseTextField;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.Panel;
import app.widget.TextInputField;
import logging.Logger;
import model.CardInfo;
import rs.nis.agro.card.AppSettings;

import java.util.Map;

/**
 * Asks for a new e-mail address and sends it to the portal, which mails a code to it. The
 * activation id of the change is kept, onboarding waits at PROFILE_CONFIRM_EMAIL, and the code
 * screen opens.
 */
public class EmailEditPopup extends BaseCardPopup {

    /**
     * Handed on to the verification screen, so the code step continues on the same profile screen.
     */
    private final ProfileScreen navigator;

    public EmailEditPopup(ProfileScreen navigator) {
        this.navigator = navigator;
        setUIID("ForgetPasswordInfoBackground");
        // The title area is emptied so the card alone fills the dialog, centred by the layout set
        // below.
        getTitleArea().removeAll();
        getContentPane().setUIID("NoPaddingNoMarginNoBackground");
        setLayout(new Components(Components.CENTER, Components.CENTER));
        add(buildPopup());
    }

    private Panel buildPopup() {
        Panel popup = new Panel(new LayoutFactory());
        popup.setUIID("PopupDialogWhite");

        ImageButton closeButton = new ScaledImageButton("forget_password_close_icon.png");
        popup.add(Components.encloseRight(closeButton));
        // The close button only closes the popup; nothing is sent.
        closeButton.addActionListener(ie -> close());

        Panel contentPanel = new Panel(Layouts.vertical());
        contentPanel.setUIID("PopupDialogWhiteContent");
        popup.add(Components.encloseCenter(contentPanel));

        TextLabel title = new TextLabel(headerFontSize,
                LocalStrings.getInstance().getString("change_email_enter_new", "Enter the new e-mail address"), "BlueLabelLargeRegular");
        contentPanel.add(title);

        TextInputField emailField = new TextInputField("", "");
        emailField.setUIID("LoginInputTextField");
        emailField.getHintLabel().setUIID("LoginInputHint");
        // Apart from this input constraint, the address is checked only for being empty before it
        // is sent.
        emailField.setConstraint(BaseTextField.EMAILADDR);
        emailField.setHint(LocalStrings.getInstance().getString("email", "E-mail"));
        SizeHelper.applyScaling(16f, emailField);
        contentPanel.add(emailField);

        TextLabel errorLabel = new TextLabel("", "LoginErrorLabel");
        SizeHelper.applyScaling(16f, errorLabel);
        contentPanel.add(errorLabel);

        ImageButton sendButton = new ImageButton(LocalStrings.getInstance().getString("send", "Send").toUpperCase());
        sendButton.setUIID("LoginInputButton");
        SizeHelper.applyScaling(15f, sendButton);
        contentPanel.add(sendButton);
        // The text is read and trimmed at click time, so an input of only spaces counts as empty.
        sendButton.addActionListener(ie -> onSendClicked(emailField.getText().trim(), errorLabel));

        return popup;
    }

    private void onSendClicked(String email, TextLabel errorLabel) {
        // The previous error is cleared first, so an old message is not left beside the result of
        // a new attempt.
        errorLabel.setText("");
        if ("".equals(email)) {
            errorLabel.setText(LocalStrings.getInstance().getString("change_email_missing_email", "Missing e-mail address."));
            return;
        }
        // The request runs on a new thread to keep the EDT free; the button is not disabled, so
        // each click starts another request.
        new Thread(() -> requestChange(email, errorLabel)).start();
    }

    /**
     * Runs on its own thread; what it shows goes through runLater.
     */
    private void requestChange(String email, TextLabel errorLabel) {
        try {
            RequestParams params = new RequestParams();
            params.put("mail", email);
            Map res = new ApiRequester().sendWithAuthSilent(
                    "https://api.example/v2/web-portal-api-web/rest/members/agroChangeMail", params, true);
            // The parser fills the fresh CardInfo from the reply map; the cast assumes it returns
            // that same type.
            CardInfo answer = (CardInfo) new ActivationResponseParser().handleResponse(res, new CardInfo());
            // Only the exact string true counts as success; any other status, null included, shows
            // the change error.
            if ("true".equals(answer.getStatus())) {
                // The activation id and the onboarding step are stored on this thread before the
                // screen is queued, so both are in place when the code screen opens.
                AppSettings.getInstance().getHelper().setChangeEmailActivationId(answer.getActivationId());
                AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.PROFILE_CONFIRM_EMAIL);
                App.getInstance().callSerially(() -> openVerification());
            } else {
                App.getInstance().callSerially(() -> errorLabel.setText(LocalStrings.getInstance().getString(
                        "change_email_error", "The e-mail address can't be changed.")));
            }
        } catch (Exception e) {
            // Any exception from sending, parsing or the cast is logged, and the label shows the
            // change_email_verification_exists_error text.
            Logger.error(e);
            App.getInstance().callSerially(() -> errorLabel.setText(LocalStrings.getInstance().getString(
                    "change_email_verification_exists_error", "Exists error.")));
        }
    }

    private void openVerification() {
        // The popup is closed first, then the code screen is shown for the same navigator.
        close();
        new VerificationCodeScreen(navigator).showWithAnimation(0, 0, 0, 0, SwipeDirection.NONE);
    }

    @Override
    protected void onCloseRequested() {
        dismiss();
    }
}

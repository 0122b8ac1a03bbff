/*
 * Shows a popup where the user enters the 4-digit numeric code sent by email to confirm an email
 * change. Verify clears the error label and rejects a blank entry at once. Otherwise it runs
 * requestVerification on a new thread, which sends the helper's stored activation id and the typed
 * code to the server. A status of "false" shows an error chosen by the error code. Any other
 * status clears the activation id, closes the popup and asks the owning ProfileScreen to refresh.
 */
package app.ui2;

import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import theme.Border;
import java.util.Map;

import app.api.ApiRequester;
import app.json.RequestParams;
import app.layout.SizeHelper;
import app.response.ConfirmResponseParser;
import app.screens.ProfileScreen;
import app.ui.SetupException;
import app.ui3.BaseCardPopup;
import app.ui3.RichTextLabel;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.BaseTextField;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.Panel;
import app.widget.TextInputField;
import events.InputEvent;
import model.Contact;
import rs.nis.agro.card.AppSettings;

public class VerificationCodeScreen extends BaseCardPopup {

    /**
     * The profile screen that opened this popup. Its refreshAsync is called after a successful
     * verification.
     */
    private final ProfileScreen navigator;

    public VerificationCodeScreen(ProfileScreen navigator) {
        this.navigator = navigator;
        setStyleName("ForgetPasswordInfoBackground");
        getTitleArea().removeAll();
        getContentPane().setStyleName("NoPaddingNoMarginNoBackground");
        setLayout(new Components(Components.CENTER, Components.CENTER));
        setVisible(false);
        try {
            addContent(buildPopup());
        } catch (SetupException ex) {
            // SetupException from buildPopup is rethrown unchecked so the constructor needs no
            // throws clause. The popup is never half-built.
            throw new RuntimeException(ex);
        }

        // The thread only queues finishLoading on the UI thread, so the popup appears after
        // construction completes.
        new Thread(() -> loadInBackground(VerificationCodeScreen.this)).start();
    }

    private Panel buildPopup() throws SetupException {
        Panel popup = new Panel(new LayoutFactory());
        popup.setStyleName("PopupDialogWhite");

        ImageButton closeButton = new ScaledImageButton("forget_password_close_icon.png");
        popup.add(Components.wrapRight(Components.wrapRight(closeButton)));
        closeButton.addActionListener((InputEvent ie) -> onCloseClicked(VerificationCodeScreen.this, ie));

        Panel contentPanel = new Panel(Layouts.vertical());
        contentPanel.setStyleName("PopupDialogWhiteContent");
        contentPanel.setScrollableY(false);
        contentPanel.setScrollVisible(false);
        popup.add(Components.wrapCenter(contentPanel));

        // On close, the onboarding step becomes ENTER_PIN.
        addCloseListener(() -> setPinEntryAsFirstStep());

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        RichTextLabel introText = new RichTextLabel(new Components(
                4, 4), "", headerFontSize, "LoginInfoTextArea",
                "BlueLabelLargeRegular", null);

        introText.setHtml(LocalStrings.getInstance().localize("enter_verification_code_from_email_1", "Enter") + " ");
        introText.setHtml("<b><color int-color='1590392'>" + LocalStrings.getInstance()
                .localize("enter_verification_code_from_email_2", "4-number") + "</color> </b>");
        introText.setHtml(LocalStrings.getInstance()
                .localize("enter_verification_code_from_email_3", "from email") + ":");
        contentPanel.add(Components.wrapLeft(introText));
        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        Border br = Border.rounded(30, 30, 0xb3b3b3);
        TextInputField verificationField = new TextInputField("", "");
        verificationField.setStyleName("LoginInputTextField");
        verificationField.getHintLabel().setStyleName("LoginInputHint");
        // The field allows only digits and at most 4 characters. onSubmitClicked itself checks
        // only that the trimmed text is not empty.
        verificationField.setConstraint(BaseTextField.NUMERIC);
        verificationField.setHint(LocalStrings.getInstance().localize("verification_code", "Verification code"));
        verificationField.setMaxSize(4);
        verificationField.getStyle().setBorder(br);
        verificationField.getStyle().setPaddingUnit((byte) 2);
        verificationField.getStyle().setPaddingLeft(2.5f);
        verificationField.getStyle().setPaddingRight(2.5f);
        SizeHelper.applyScaling(16f, verificationField);
        contentPanel.add(verificationField);

        // This one label carries every error message for the form. Each submit clears it before
        // any new message is set.
        TextLabel errorLabel = new TextLabel("", "LoginErrorLabel");
        SizeHelper.applyScaling(16f, errorLabel);
        errorLabel.getStyle().setAlignment(1);
        errorLabel.getStyle().setMarginUnit((byte) 2);
        errorLabel.getStyle().setMarginTop(1);
        contentPanel.add(errorLabel);

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        ImageButton verifyButton = new ImageButton(LocalStrings.getInstance().localize("verify", "Verify").toUpperCase());
        verifyButton.setStyleName("LoginInputButton");
        SizeHelper.applyScaling(15f, verifyButton);
        verifyButton.getStyle().setMargin(0, 0, 0, 0);
        contentPanel.add(verifyButton);

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        verifyButton.addActionListener((InputEvent ie) -> onSubmitClicked(errorLabel, verificationField, ie));

        return popup;
    }

    private static void onCloseClicked(VerificationCodeScreen screen, InputEvent ie) {
        screen.close();
    }

    private static void setPinEntryAsFirstStep() {
        AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.ENTER_PIN);
    }

    private void onSubmitClicked(TextLabel errorLabel, TextInputField verificationField, InputEvent ie) {
        // Clearing is queued first, so a message from an earlier attempt disappears before the new
        // outcome is posted.
        App.getInstance().runLater(() -> clearError(errorLabel));

        String verificationCode = verificationField.getText();
        // A code of only spaces trims to empty, so "   " shows the missing-code message and no
        // request is sent.
        if ("".equals(verificationCode.trim())) {
            App.getInstance().runLater(() -> showMissingCodeError(errorLabel));
            return;
        }

        // The request runs on a worker thread so the UI thread is not blocked while waiting for
        // the server.
        new Thread(() -> requestVerification(verificationField, errorLabel)).start();
    }

    private void loadInBackground(VerificationCodeScreen screen) {
        App.getInstance().runLater(()
                -> finishLoading(screen)
        );
    }

    private void finishLoading(VerificationCodeScreen screen) {
        screen.revalidate();
        setVisible(true);
        screen.revalidate();
        AppSettings.getInstance().getCurrentScreen().getForm().revalidate();
    }

    private static void clearError(TextLabel errorLabel) {
        errorLabel.setText("");
    }

    private static void showMissingCodeError(TextLabel errorLabel) {
        errorLabel.setText(LocalStrings.getInstance().localize("change_email_missing_verification_code", "Missing verification code."));
    }

    private static void showVerifyError(Contact contact, TextLabel errorLabel) {
        String code = contact.getErrorCode();
        // PR_004 maps to the not-correct message and PR_005 to the expired message. Any other code
        // falls back to the generic exists-error text.
        switch (code) {
            case "PR_004":
                errorLabel.setText(LocalStrings.getInstance().localize("change_email_verification_not_correct", "Exists error"));
                break;
            case "PR_005":
                errorLabel.setText(LocalStrings.getInstance().localize("change_email_verification_expired", "Verification code expired"));
                break;
            default:
                errorLabel.setText(LocalStrings.getInstance().localize("change_email_verification_exists_error", "Exists error"));
                break;
        }
    }

    private static void showServerError(TextLabel errorLabel) {
        errorLabel.setText(LocalStrings.getInstance().localize("change_email_verification_exists_error", "Exists error."));
    }

    /**
     * Runs on the thread started by onSubmitClicked. What changes the screen is routed back
     * through runLater.
     */
    private void requestVerification(TextInputField verificationField, TextLabel errorLabel) {
        ApiRequester requester = new ApiRequester();
        RequestParams params = new RequestParams();
        try {
            params.put("activationId", AppSettings.getInstance().getHelper().getChangeEmailActivationId());
            // The code is read from the field again here on the worker thread, not taken from the
            // value checked in onSubmitClicked.
            params.put("activationCode", verificationField.getText());
            String url = "https://api.example/v2/web-portal-api-web/rest/members/confirmAgroChangeMail";
            Map res = requester.sendWithAuthSilent(url, params, true);
            ConfirmResponseParser handler = new ConfirmResponseParser();
            Contact contact = (Contact) handler.handleResponse(res, new Contact());
            // Only the exact string "false" counts as a rejection. Any other status, including
            // null, takes the success branch.
            if ("false".equals(contact.getStatus())) {
                App.getInstance().runLater(() -> showVerifyError(contact, errorLabel));
            } else {
                // Once the code is accepted, the stored activation id is cleared.
                AppSettings.getInstance().getHelper().setChangeEmailActivationId(null);
                // Closing and refreshing run together in one UI-thread task, with close first so
                // the popup is gone before the profile screen refreshes.
                App.getInstance().callSerially(() -> {
                    close();
                    navigator.refreshAsync();
                });
            }
        } catch (Exception ex) {
            App.getInstance().runLater(() -> showServerError(errorLabel));
        }
    }

    @Override
    public void onCloseRequested() {
        // Dismisses the popup when a close is requested from outside it.
        dismiss();
    }

}

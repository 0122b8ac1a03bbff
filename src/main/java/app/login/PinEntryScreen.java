/*
 * Login step where the user types a numeric PIN. The confirm button is enabled only at exactly
 * four characters, and each edit hides any shown error and re-checks the button through
 * callSerially. Pressing confirm passes the text and this screen to a checker object that is built
 * once per screen and has its tries reset in prepareContent. Error rendering swaps the field to
 * its error image and fills the message area with attempt counts or the exception text. A Forgot
 * PIN link clears stored users and restarts onboarding at language choice.
 */
package app.login;

import pin.WrongPinException;
import errors.AppException;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.BaseTextField;
import app.widget.PlaceholderTextFieldContainer;
import app.widget.Toast;
import logging.Logger;
import app.i18n.LocalStrings;
import app.layout.SizeHelper;
import app.pin.PinValidator;
import app.screen.NavScreen;
import app.ui3.RichTextLabel;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;
import app.widget.TextInputField;
import data.store.DatabaseManager;
import events.InputEvent;
import rs.nis.agro.card.AppSettings;

/**
 * Screen for entering the four-digit PIN. Submitted text goes to the activation PinEntryScreen, and
 * showPinError displays its failures.
 */
public class PinEntryScreen extends LoginScreenBase {

    private TextInputField pinInput;
    private PlaceholderTextFieldContainer pinField;
    /**
     * Optional text shown as a toast when the screen is prepared; null or empty shows nothing.
     */
    private String message;
    private ImageButton confirmButton;
    /**
     * Built once in the constructor and kept for every submission; prepareContent resets its try
     * count each time it runs.
     */
    private app.activation.PinEntryScreen pinCheck;

    public PinEntryScreen(NavScreen parent, String message) {
        super(parent, true, LoginScreenBase.LeftIcon.INFO_ICON, LoginScreenBase.RightIcon.WHEAT_INFO_ICON);
        this.message = message;
        this.pinCheck = new app.activation.PinEntryScreen(true);
        // Clears any card number held by the settings helper whenever this screen is built.
        AppSettings.getInstance().getHelper().setCardNo("");
    }

    @Override
    protected void prepareContent() {
        pinCheck.resetTries();
        if (this.message != null && !"".equals(this.message)) {
            Toast.show(this.message, '\ue000', 2000);
        }
    }

    @Override
    protected Panel createFooter() {
        return new Panel(Layouts.flow());
    }

    @Override
    protected Panel createBody() {
        Panel root = new Panel(new RegionLayout());
        Panel header = new Panel(Layouts.flow(), "NoPaddingNoMarginNoBackground");
        root.addToRegion("North", header);

        header.add(new Panel(RegionLayout.vertical(), "LoginMarginTop"));
        header.add(new Panel(RegionLayout.vertical(), "LoginMarginTop"));
        header.add(Components.wrapImage(new ScaledImageButton("agro_card_image.png", true)));
        header.add(new Panel(RegionLayout.vertical(), "LoginMarginTop"));
        header.add(new Panel(RegionLayout.vertical(), "LoginMarginTop"));

        Panel content = new Panel(Layouts.flow());
        content.setStyleName("LoginContentContainer");
        content.setScrollable(true);
        content.setFocusable(false);
        root.addToRegion("Center", content);

        content.add(new Panel(RegionLayout.vertical(), "LoginMarginTop"));

        pinInput = new TextInputField("", "");
        // The flags are combined with OR, so the field is both numeric and masked as a password.
        pinInput.setConstraint(BaseTextField.NUMERIC | BaseTextField.PASSWORD);
        pinInput.setStyleName("LoginInputTextFieldCenter");
        pinInput.getInner().setStyleName("LoginInputHint");
        // The limit of 4 matches the exact-length check in updateConfirmButton.
        pinInput.setMaxLength(4);
        pinInput.setEnabled(true);
        // Font scaled from base size 16 by screen width.
        SizeHelper.applyScaling(16.0f, pinInput);

        Panel pinRow = new Panel(new RegionLayout());
        pinRow.setStyleName("NoPaddingNoMarginNoBackground");
        pinRow.setId("enterPinAndButtonContainer");
        content.add(pinRow);

        // Wrong-PIN text placed in the content under the PIN row.
        addErrorLabel(content, LocalStrings.getInstance().get("enter_pin_is_incorrect", "The entered PIN is incorrect."));

        pinField = new PlaceholderTextFieldContainer(getForm(), pinInput, LocalStrings.getInstance().getString("enter_pin_pin", " Enter a PIN "));
        pinField.setStyleName("LoginPlaceholderTextFieldContainer");
        pinField.getField().getStyle().setBgImage(normalFieldImage);
        pinField.getStyle().setGap(0);

        // The container's size is copied to its text field and, below, to the confirm button so
        // the parts of the row match.
        int fieldSize = pinField.getSize();
        pinField.getTextField().setSize(fieldSize);
        pinRow.addToRegion("Center", Layouts.wrap(pinField));

        confirmButton = new ImageButton(" ");
        confirmButton.setStyleName("enterPinConfirmButton");
        confirmButton.setSize(fieldSize);
        pinRow.addToRegion("East", Layouts.wrap(confirmButton));
        confirmButton.getStyle().setAlignment((byte) 0);
        confirmButton.getStyle().setIcon(App.getInstance().getImage(1, true));
        // Stays disabled until updateConfirmButton sees exactly four characters.
        confirmButton.setEnabled(false);

        final PinEntryScreen self = this;
        // Submitting passes the current text to pinCheck together with this screen.
        confirmButton.addActionListener(event -> onPinSubmitted(self, event));

        content.add(new Panel(RegionLayout.vertical(), "LoginInputSeparate"));
        addInfoText(content, LocalStrings.getInstance().get("enter_pin_please_enter_your_pin",
                "Please enter the four-digit number that you defined for accessing the mobile application."));

        Component forgotRow = new Panel(Layouts.flow());
        forgotRow.getStyle().setAlignment((byte) 2);
        forgotRow.getStyle().setMargin(10, 0, 0, 0);
        content.add(forgotRow);

        TextLabel forgotLabel = new TextLabel(10.0f,
                LocalStrings.getInstance().get("enter_pin_forgot_pin", "Forgot PIN?").toUpperCase(),
                "LoginInputButtonHelpText");
        ImageButton forgotButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        Panel forgotCombined = LayoutFactory.combine(forgotLabel, forgotButton);
        // The handler only queues restartActivation through callSerially.
        forgotButton.addActionListener(event -> onForgotPinClicked(event));

        // The Forgot PIN link sits in the root's South region, outside the scrollable content.
        root.addToRegion("South", Layouts.wrapCompact(forgotCombined));

        // Each change schedules updateConfirmButton through runLater instead of running it
        // inside the listener.
        pinInput.addChangeListener((type, index) -> self.onPinFieldAction(type, index));

        return root;
    }

    private void onPinSubmitted(PinEntryScreen self, InputEvent event) {
        pinCheck.call(self, pinInput.getText());
    }

    private static void onForgotPinClicked(InputEvent event) {
        App.getInstance().callSerially(() -> restartActivation());
    }

    /**
     * Any change, whatever its type or index, queues a re-check of the confirm button.
     */
    private void onPinFieldAction(int type, int index) {
        final PinEntryScreen self = this;
        App.getInstance().callSerially(() -> self.updateConfirmButton());
    }

    /**
     * Receives presses anywhere on the form (registered in bindForm). It gives the PIN field focus
     * only when the press lands inside its bounds.
     */
    private void focusPinOnTap(InputEvent event) {
        if (pinField.containsPoint(event.getPosX(), event.getPosY())) {
            pinField.setFocus(true);
        }
    }

    /**
     * Empties the user table and rewinds onboarding to language choice, with terms of use as the
     * screen after the PIN. It then opens the driver login with no parent.
     */
    private static void restartActivation() {
        DatabaseManager.getInstance().userTable.clear();
        AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.CHOOSE_LANGUAGE);
        AppSettings.getInstance().setAfterPinScreen(AppSettings.Screen.TERMS_OF_USE);
        new DriverLoginScreen(null).open();
    }

    /**
     * Hiding the error first means typing after a failed attempt clears it. Three digits keep
     * confirm disabled; four enable it.
     */
    private void updateConfirmButton() {
        hideErrorMessage();
        if (pinInput.getText().length() == 4) {
            new PinValidator();
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void hideErrorMessage() {
        // With no error showing it returns early, leaving the field background as it is.
        if (!messageContainer.isVisible()) {
            return;
        }
        // Restores the normal field image that showPinError replaced with the error image.
        pinField.getField().getStyle().setBgImage(normalFieldImage);
        super.hideErrorMessage();
    }

    public ImageButton getConfirmButton() {
        return this.confirmButton;
    }

    @Override
    protected String getTitle() {
        return LocalStrings.getInstance().get("enter_pin_header", "Enter the PIN");
    }

    public void showPinError(Exception exception) {
        pinField.getField().getStyle().setBgImage(errorFieldImage);
        // An empty message makes the error area visible. clear() then removes whatever it held, so
        // only the panel built below remains.
        super.showErrorMessage("");
        messageContainer.clear();

        if (exception instanceof WrongPinException) {
            try {
                WrongPinException wrongPinEx = (WrongPinException) exception;
                Panel contentPanel = new Panel(Layouts.flow(), "NoMarginNoPaddingNoBackground");

                RichTextLabel remainingText = new RichTextLabel(22, "LoginErrorTextLightMedium", "LoginErrorTextRegularMedium", null);
                // With 2 remaining attempts this reads "Number of remaining attempts: " followed
                // by a bold 2.
                remainingText.setHtml(
                        LocalStrings.getInstance().get("enter_pin_error_number_remaining_attempts", "Number of remaining attempts")
                                + ": <b>" + wrongPinEx.remainingAttempts() + "</b>");
                contentPanel.add(remainingText);

                RichTextLabel infoText = new RichTextLabel(22, "LoginErrorTextLightSmall", "LoginErrorTextRegularSmall", null);
                // Bold label, then "after", the bold maximum attempt count, then the localized
                // re-login text, joined into one HTML string.
                infoText.setHtml(
                        "<b>" + LocalStrings.getInstance().get("Notification", "Notification") + ": </b>"
                                + LocalStrings.getInstance().getString("after", "after") + " <b>" + wrongPinEx.maxAttempts() + "</b>"
                                + LocalStrings.getInstance().get("after_unsuccessful_attempts_you_must_re_login",
                                "unsuccessful attempts, you must re-login with your username and password."));
                contentPanel.add(infoText);

                messageContainer.addToRegion("Center", contentPanel);
            } catch (AppException ex) {
                // If building the labels throws, the error is logged and the area stays empty
                // apart from the field's error image.
                Logger.logError(ex);
            }
        } else {
            // Any other exception is shown as its message in plain text.
            messageContainer.addToRegion("Center", Components.wrap(new TextLabel(exception.getMessage(), "LoginErrorText")));
        }
        form.refresh();
    }

    @Override
    protected void bindForm() {
        final PinEntryScreen self = this;
        // Presses anywhere on the form are routed to focusPinOnTap.
        form.addPressListener(event -> self.focusPinOnTap(event));
    }
}

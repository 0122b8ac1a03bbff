/*
 * Runs the second driver login step, where the user types the numeric activation code received by
 * SMS. LoginScreenBase builds the form, calling createBody and createFooter to fill it. bindForm
 * then wires the code field and buttons, so it expects codeInput, backButton and both footer
 * buttons to exist. One ConfirmActivationStep is shared by the "send again" and "activate account"
 * buttons, so a resend resets the tries of the step that activates. showErrorMessage and
 * hideErrorMessage defer to showCodeError and hideCodeError, which switch the field between red
 * and grey images. showActivationError instead rebuilds the message box, showing attempt counts
 * when it gets a WrongPinException.
 */
package app.login;

import pin.WrongPinException;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.PlaceholderTextFieldContainer;
import logging.Logger;
import app.activation.ConfirmActivationStep;
import app.activation.MobileActivationScreen;
import app.data.DataException;
import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.ui2.PopupScreen;
import app.ui3.RichTextLabel;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.App;
import app.widget.BaseTextField;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;
import app.widget.TextInputField;
import events.InputEvent;

public class DriverLoginScreen2 extends LoginScreenBase {

    private ImageButton sendCodeButton;
    private ImageButton activationAccountButton;

    private ImageButton backButton;

    private PlaceholderTextFieldContainer activationCodeField;

    private BaseTextField codeInput;
    /**
     * Only ever holds "" here and in the reset paths, so onCodeChanged treats any non-blank text
     * as a change.
     */
    private String enteredCode="";

    public DriverLoginScreen2(NavScreen previousScreen) {
        // Turns on the header shadow and sets the info icon on the left and the wheat info icon on
        // the right; previousScreen becomes the base class parent.
        super(previousScreen, true, LeftIcon.INFO_ICON, RightIcon.WHEAT_INFO_ICON);
    }

//==============================	FEATURES	============================================================================================//
    private void onCodeChanged(int type, int offset) {
        String currentTxt = codeInput.getText().trim();
        // With enteredCode at "", typing "1" gives "1" != "" and hides a shown error, while
        // clearing the field back to blank leaves the error in place.
        if(!enteredCode.equals(currentTxt)) {
            if(errorShown){
                // This is the deferring override, so the hide happens after the current change
                // event.
                hideErrorMessage();
            }
        }
    }

    private void onSendAgainClicked(DriverLoginScreen2 self, ConfirmActivationStep step, InputEvent e) {
        // Opens the activation screen with this screen as the caller before the reset below is
        // queued.
        MobileActivationScreen ac = new MobileActivationScreen();
        ac.call(self, null);
        // Queued with runLater so the field and the shared step's tries are cleared after the
        // current click is handled.
        App.getInstance().runLater(() -> this.onResetDone(step));
    }

    private static void onActivationAccountClicked(ConfirmActivationStep step, DriverLoginScreen2 self, InputEvent e) {
        // Hands control to the step shared with the resend button, passing this screen as the
        // caller.
        step.call(self, null);
    }

    private static void onBackButtonClicked (InputEvent e) {
        // Opens a new DriverLoginScreen with no previous screen instead of returning to this
        // screen's parent.
        new DriverLoginScreen(null).openFromLeft();
    }
//	============================================================================================================================//

    private void onResetDone(ConfirmActivationStep step) {
        // Clearing both the stored and the shown code keeps onCodeChanged comparing against an
        // empty field; resetTries restores the step's attempt count.
        enteredCode = "";
        codeInput.setText("");
        step.resetTries();
    }

    private void hideCodeError() {
        // The field's grey image is restored here even when the base method below returns early
        // because messageContainer is already hidden.
        errorShown = false;
        activationCodeField.setErrorState(false);
        activationCodeField.getField().getAllStyles().setBgImage(normalFieldImage);
        errorLabel.setText("");

        form.revalidate();
        // Also resets the message box and shows the info text again, if the box was visible.
        super.hideErrorMessage();
    }

    private void showCodeError() {
        // Touches only the field and errorLabel; messageContainer stays as it is.
        activationCodeField.setErrorState(true);
        activationCodeField.getField().getAllStyles().setBgImage(errorFieldImage);

        errorShown = true;

        // errorMessage is the fixed text stored by addErrorLabel in createBody, not the message
        // passed to showErrorMessage.
        errorLabel.setText(errorMessage);
        form.revalidate();
    }

    /**
     * Left empty because the base createForm already calls createBody and createFooter.
     */
    @Override
    protected void prepareContent() {
    }

//	============================================================================================================================//
    /**
     * Creates and stylizes the footer panel
     */
    @Override
    protected Panel createFooter() {
        // Stacks the resend button, two spacers, the activate button and the back control from top
        // to bottom.
        Panel footerContainer = new Panel(Layouts.vertical());

//		make the Again send activation code button
        sendCodeButton = new ImageButton(LocalStrings.getInstance().get("login_driver_again_send_activation_code", "Again send activation code").toUpperCase());

        sendCodeButton.setStyleName("LoginInputButtonWhite");
        SizeHelper.applyScaling(15, sendCodeButton);
        footerContainer.add(sendCodeButton);

//		big space between buttons
        footerContainer.add(new Panel(RegionLayout.center(), "LoginMarginTop"));

//		big space between buttons
        footerContainer.add(new Panel(RegionLayout.center(), "LoginMarginTop"));

//		make the activation account button
        activationAccountButton = new ImageButton(LocalStrings.getInstance().get("login_driver_activation_account", "Activation account").toUpperCase());

        activationAccountButton.setStyleName("LoginInputButton");
        SizeHelper.applyScaling(15, activationAccountButton);
        footerContainer.add(activationAccountButton);

//	============================================================================================================================//
//		make the back button
        TextLabel backButtonLabel = new TextLabel(10, LocalStrings.getInstance().get("back", "Back").toUpperCase(), "LoginInputButtonHelpText");

        // Has no text; it is layered with backButtonLabel so the label shows while this button
        // takes the taps, which bindForm routes to onBackButtonClicked.
        this.backButton = new ImageButton("");
        backButton.setStyleName("NoPaddingNoMarginNoBackground");
////////////////////////////////////////////// make a wrapper to add a label over a button ////////////////////////////////////////////////////////
        Component wrapperBackButton = LayoutFactory.layer(backButtonLabel, backButton);

        footerContainer.add(wrapperBackButton);

//	============================================================================================================================//

        return footerContainer;
    }

//	============================================================================================================================//
//==============================	create nis media container	============================================================//
    /**
     * Creates and stylizes the body panel and its contents
     */
    @Override
    protected Panel createBody() {
//		main container
        Panel bodyPanel = new Panel(new RegionLayout());

// 		create nis logo
        RegionLayout.center(new ScaledImageButton("nis_logo.png", true)).setUIID("NoPaddingNoMarginNoBackground");

//	============================================================================================================================//
//==============================	add activity indicator		================================================================//
        ScaledImageButton circle_check = new ScaledImageButton("driver_login_info_circle_check_active.png");
        // Both step circles use their active images, so the indicator shows the two steps joined
        // by the line between them.
        ScaledImageButton circle_2 = new ScaledImageButton("driver_login_info_circle_2_active.png");

        PopupScreen horizontalLine = new PopupScreen("DriverCircleInfoLineSeparator");
        Component wrapperHorizontalLine = Components.alignCenterMiddle(horizontalLine);

        Panel wrapperCircles = RegionLayout.wrapCenterEastWest(wrapperHorizontalLine, circle_2, circle_check);
//	============================================================================================================================//

// 		make fields content container
        Panel contentContainer = new Panel(Layouts.vertical());
        contentContainer.setStyleName("LoginContentContainerWithPaddingForKeyboard");
        // Vertical scrolling lets the fields stay reachable when the content is taller than the
        // space left for it.
        contentContainer.setScrollableY(true);
        contentContainer.setFocusable(false);

        contentContainer.add(new Panel(RegionLayout.center(), "LoginMarginTop"));
        contentContainer.add(new Panel(RegionLayout.center(), "LoginMarginTop"));
        contentContainer.add(new Panel(RegionLayout.center(), "LoginMarginTop"));
        contentContainer.add(new Panel(RegionLayout.center(), "LoginMarginTop"));

        contentContainer.add(Components.alignCenterMiddle(wrapperCircles));

//		add field container to container
        bodyPanel.addAt("Center", contentContainer);

        contentContainer.add(new Panel(RegionLayout.center(), "LoginMarginTop"));//big margin
        contentContainer.add(new Panel(RegionLayout.center(), "LoginMarginTop"));//big margin

//	============================================================================================================================//
//==============================	add error label		========================================================================//
        addErrorLabel(contentContainer,LocalStrings.getInstance().get("login_driver_activate_code_incorrect", "The activation code is incorrect"));//error label
//	============================================================================================================================//
        //make the input codeInput
        codeInput = new TextInputField("", "");
        codeInput.setStyleName("LoginInputTextField");
        codeInput.getHintLabel().setStyleName("LoginInputHint");

        // Numeric input with password masking, so digits are hidden as they are typed.
        codeInput.setConstraint(BaseTextField.NUMERIC | BaseTextField.PASSWORD);
        SizeHelper.applyScaling(16,codeInput);
//	============================================================================================================================//
//		wrap the codeInput
        activationCodeField = new PlaceholderTextFieldContainer(this.getForm(), codeInput, LocalStrings.getInstance().getString("login_driver_activation_code","Activation code"));
        activationCodeField.setStyleName("LoginPlaceholderTextFieldContainer");

        // Starts with the normal-state image. showCodeError and hideCodeError swap between the red
        // and grey images.
        activationCodeField.getField().getAllStyles().setBgImage(normalFieldImage);
//	============================================================================================================================//
        //add the codeInput field to contentContainer container
        contentContainer.add(activationCodeField);

//	============================================================================================================================//
//==============================	add The Separate Label		============================================================//

//		big space before separate label
        contentContainer.add(new Panel(RegionLayout.center(), "LoginInputSeparate"));
        // Also creates the hidden messageContainer just above the info text, which every error
        // method fills or clears, so it must exist before any error is shown.
        addInfoText(contentContainer,LocalStrings.getInstance().get("enter_activation_code_from_sms","Enter the activation code received by SMS."));//info label

//		big space after separate label
        contentContainer.add(new Panel(RegionLayout.center(), "LoginInputSeparate"));
//		big space after separate label
        contentContainer.add(new Panel(RegionLayout.center(), "LoginInputSeparate"));

//	============================================================================================================================//
        return bodyPanel;
    }

    /**
     * @return title of the screen
     */
    @Override
    protected String getTitle() {
        // onEntryShown and onHistoryEmpty fall back to this title when no other title is given.
        return LocalStrings.getInstance().get("login_header", "Login");
    }

//	============================================================================================================================//
//=================================	String Override	============================================================================//
    @Override
    public void hideErrorMessage() {
        // Deferred with runLater, so the actual hiding happens in hideCodeError after the current
        // event finishes.
        App.getInstance().callSerially(() -> this.hideCodeError());
    }

    @Override
    public void showErrorMessage(String message) {
        // The message argument is not used; the field turns red and errorLabel shows the stored
        // errorMessage once the current event ends.
        App.getInstance().runLater(() -> this.showCodeError());
    }

    public String getActivationCode() {
        // Never returns null, and trims the text, so " 1234 " gives "1234".
        return this.codeInput.getText()==null?"": this.codeInput.getText().trim();
    }

    /**
     * Null until createFooter runs; bindForm reads it to attach the resend listener.
     */
    public ImageButton getSendCodeButton() {
        return sendCodeButton;
    }

    /**
     * Null until createFooter runs; bindForm reads it to attach the activation listener.
     */
    public ImageButton getActivationAccountButton() {
        return activationAccountButton;
    }

    public void showActivationError(Exception error) {
        // Clears the rejected code so the user starts a fresh entry.
        enteredCode="";
        codeInput.setText("");
        // Calls the base method directly, not this class's deferred override, so right away the
        // box turns visible with the rounded error style, the info text is hidden and errorLabel
        // is filled.
        super.showErrorMessage("");
        // Drops the empty label the base method just added, making room for the content chosen
        // below.
        messageContainer.removeAll();

        if(error instanceof WrongPinException) {
            try {
                //fill the panel errors
                WrongPinException attemptsError = (WrongPinException) error;
                Panel infoErrorContainer = new Panel(Layouts.vertical(), "NoMarginNoPaddingNoBackground");

                // Error number
                RichTextLabel errorNumberLabel = new RichTextLabel(22,
                        "LoginErrorTextLightMedium", "LoginErrorTextRegularMedium", null);

                // With the default strings and remainingAttempts() returning 2, this shows "Number
                // of remaining attempts: <b>2</b>".
                errorNumberLabel.setHtml(LocalStrings.getInstance().getString("enter_pin_error_number_remaining_attempts", "Number of remaining attempts") +
                        ": <b>" + attemptsError.remainingAttempts() + "</b>");
                infoErrorContainer.add(errorNumberLabel);

                // Notification
                RichTextLabel errorDurationLabel = new RichTextLabel(22,
                        "LoginErrorTextLightSmall", "LoginErrorTextRegularSmall", null);

                // With maxAttempts() returning 3 this reads "Notification: after 3" and then the
                // translated warning text.
                errorDurationLabel.setHtml("<b>" + LocalStrings.getInstance().getString("Notification", "Notification") + ": </b>" +
                        LocalStrings.getInstance().get("after", "after") + " <b>" +
                        attemptsError.maxAttempts() + "</b>" +
                        LocalStrings.getInstance().get("driver_after_unsuccessful_attempts_you_must_re_login", "unsuccessful attempts, you must you must request a new activation code"));

                infoErrorContainer.add(errorDurationLabel);

                messageContainer.addAt("Center", infoErrorContainer);

            }catch (DataException exception){
                // Any DataException raised while building the labels is logged, leaving the box
                // visible but empty.
                Logger.error(exception);
            }
        } else if(!"".equals(error.getMessage())) {
            // A plain exception's message is shown centred in the box, using the same style as the
            // base error text.
            messageContainer.addAt("Center", Components.alignCenter(new TextLabel(error.getMessage(), "LoginErrorText")));
        } else {
            // With an empty message the box is hidden, and the info text stays hidden because the
            // base call above hid it.
            messageContainer.setVisible(false);
        }
        // Relayout is needed because the box's content and visibility changed.
        form.revalidate();
    }

//	============================================================================================================================//
//=============================		bind codeInput and click buttons	====================================================//
    @Override
    protected void bindForm() {
        // The button lambdas below get this screen from self.
        final DriverLoginScreen2 self = this;
        //hide the error message when the entered code changes
        this.codeInput.addDataChangedListener((type, offset) -> this.onCodeChanged(type, offset));

        //make a ConfirmActivationStep
        ConfirmActivationStep step = new ConfirmActivationStep();

        //when you click on send code again
        this.getSendCodeButton().addActionListener(e -> self.onSendAgainClicked(self, step, e));

        //when you click on activate account
        this.getActivationAccountButton().addActionListener(e -> DriverLoginScreen2.onActivationAccountClicked(step, self, e));

        // The header back icon is not wired here, because the constructor asks for INFO_ICON; this
        // footer button does the navigation.
        this.backButton.addActionListener(e -> onBackButtonClicked(e));
    }
}

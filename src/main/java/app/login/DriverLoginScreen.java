/*
 * Collects a farm number and a phone number for a driver. On the send button it hands this screen
 * to a StartActivationStep call that starts activation by SMS. Creating the screen writes the
 * onboarding step, the driver position and an inactive user flag into shared singletons. bindForm
 * needs the fields made in createBody and refills them from the saved helper data each time it
 * runs. Errors arrive through showErrorMessage, which rebuilds an error area above the fields and
 * colours both fields; typing in either field clears it again through hideErrorMessage.
 */
package app.login;

import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.activation.StartActivationStep;
import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.ui2.PopupScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.util.PhoneFormatter;
import app.widget.App;
import app.widget.BaseTextField;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;
import app.widget.PlaceholderTextFieldContainer;
import app.widget.TextInputField;
import events.ComponentListener;
import events.InputEvent;
import app.state.SessionState;
import rs.nis.agro.card.AppSettings;

public class DriverLoginScreen extends LoginScreenBase {
    private BaseTextField phoneField;

    private ImageButton sendCodeButton;

    private PlaceholderTextFieldContainer farmNumberContainer;

    private PlaceholderTextFieldContainer phoneNumberContainer;

    /**
     * Vertical panel placed above the input fields. Each showError call empties and refills it,
     * and hideErrorState empties it.
     */
    private Panel errorContainer;

    private ImageButton callManagerButton;

    private Panel loginContent;

    private BaseTextField farmNumberField;

    /**
     * Prefix handed to the phone field's container when the body is built.
     */
    private String phonePrefix = "+3816";

    /**
     * Holds the same text as phonePrefix. It is passed to PhoneFormatter when a saved number is
     * filled back in, and returned by getDefaultPhonePrefix.
     */
    private String defaultPhonePrefix = "+3816";

    public DriverLoginScreen(NavScreen parent) {
        super(parent, true, LoginScreenBase.LeftIcon.INFO_ICON, LoginScreenBase.RightIcon.WHEAT_INFO_ICON);
        // These settings are written on every construction, including when the activation-failed
        // and blocked screens return here.
        AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.START_MOB_ACTIVATION);
        AppSettings.getInstance().setUserPosition(AppSettings.UserPosition.DRIVER);
        // Logged out: the ping sends no more.
        SessionState.getInstance().getCurrentUser().setCurrentlyActive(false);
    }

    /**
     * The click event is dropped; the step is called with this screen and null.
     */
    private static void requestActivationCode(StartActivationStep request, DriverLoginScreen screen, InputEvent observer) {
        request.call(screen, null);
    }

    /**
     * Clears the error on any edit, so a shown error lasts only until the user changes either
     * field; with no error shown it does nothing.
     */
    private void onFarmNumberChanged(int oldCursorPos, int newCursorPos) {
        if (this.errorShown)
            hideErrorMessage();
    }

    private static void ignoreFarmNumberChange(int oldCursorPos, int newCursorPos) {
    }

    private void onPhoneNumberChanged(int oldCursorPos, int newCursorPos) {
        if (this.errorShown)
            hideErrorMessage();
    }

    private static void dialSupportNumber(InputEvent inputEvent) {
        App.getInstance().dial("0800001234");
    }

    /**
     * Runs on the UI thread, where hideErrorMessage posts it. The change listeners reach it only
     * after showError has set errorShown and created errorLabel.
     */
    private void hideErrorState() {
        this.errorShown = false;
        this.farmNumberContainer.setErrorState(false);
        this.phoneNumberContainer.setErrorState(false);
        this.farmNumberContainer.getField().getAllStyles().setBgImage(this.normalFieldImage);
        this.phoneNumberContainer.getField().getAllStyles().setBgImage(this.normalFieldImage);
        this.errorLabel.setText("");
        this.errorContainer.removeAllComponents();
        this.loginContent.revalidate();
    }

    /**
     * Emptying the container first keeps repeated errors from stacking. Each call builds a new
     * label and call button and discards the old ones.
     */
    private void showError(String message) {
        this.errorContainer.removeAllComponents();
        this.farmNumberContainer.setErrorState(true);
        this.phoneNumberContainer.setErrorState(true);
        this.farmNumberContainer.getField().getAllStyles().setBgImage(this.errorFieldImage);
        this.phoneNumberContainer.getField().getAllStyles().setBgImage(this.errorFieldImage);
        this.errorShown = true;
        this.errorLabel = new TextLabel(message, "LoginErrorLabel");
        // 18 and 20 are the sizes given to SizeHelper for the message and for the call button
        // label.
        SizeHelper.applyScaling(18.0F, this.errorLabel);
        this.callManagerButton = new ImageButton("08 0000 1234", "LoginErrorCallButtonLabel");
        SizeHelper.applyScaling(20.0F, this.callManagerButton);
        // The button dials a fixed number through App, whatever its label text says.
        this.callManagerButton.addClickListener(inputEvent -> dialSupportNumber(inputEvent));
        this.errorContainer.addComponent(this.errorLabel);
        this.errorContainer.addComponent(this.callManagerButton);
        this.errorContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        // Both panels are revalidated because the error area grows inside loginContent and moves
        // the fields down.
        this.errorContainer.revalidate();
        this.loginContent.revalidate();
    }

    @Override
    protected void prepareContent() {
    }

    @Override
    protected Panel createFooter() {
        Panel footer = new Panel(Layouts.vertical());
        this.sendCodeButton = new ImageButton(LocalStrings.getInstance().getString("login_driver_login_button", "Send activation code via SMS").toUpperCase());
        this.sendCodeButton.setStyleName("LoginInputButton");
        SizeHelper.applyScaling(15.0F, this.sendCodeButton);
        // One StartActivationStep is created when the footer is built, and every press reuses that
        // instance. The screen is captured because the lambda calls a static helper.
        StartActivationStep request = new StartActivationStep();
        DriverLoginScreen screen = this;
        this.sendCodeButton.addClickListener(inputEvent -> requestActivationCode(request, screen, inputEvent));
        footer.addComponent(this.sendCodeButton);
        footer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        footer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        return footer;
    }

    @Override
    protected Panel createBody() {
        Panel body = new Panel(new RegionLayout());
        ScaledImageButton logoImage = new ScaledImageButton("nis_logo.png", true);
        Panel headerContainerPanel = RegionLayout.center(logoImage);
        headerContainerPanel.setStyleName("NoPaddingNoMarginNoBackground");
        ScaledImageButton infoCircleActive = new ScaledImageButton("driver_login_info_circle_1_active.png");
        ScaledImageButton infoCircleInactive = new ScaledImageButton("driver_login_info_circle_2_inactive.png");
        Panel startupInfoCircleIndicator = RegionLayout.centerWithSides(Components.flowCenter(new PopupScreen("DriverCircleInfoLineSeparator")), infoCircleInactive, infoCircleActive);
        this.loginContent = new Panel(Layouts.vertical());
        this.loginContent.setStyleName("LoginContentContainerWithPaddingForKeyboard");
        // Not scrollable; its style name is the one that reserves room for the keyboard.
        this.loginContent.setScrollableVertically(false);
        this.loginContent.setScrollbarVisible(false);
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        this.loginContent.addComponent(Components.flowCenter(startupInfoCircleIndicator));
        body.addToRegion("Center", this.loginContent);
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        // Added before the inputs, so messages appear directly above the farm number field.
        this.errorContainer = new Panel(Layouts.vertical(), "NoPaddingNoMarginNoBackground");
        this.loginContent.addComponent(this.errorContainer);
        this.farmNumberField = new TextInputField("", "");
        this.farmNumberField.setStyleName("LoginInputTextField");
        (this.farmNumberField.getHintLabel()).setStyleName("LoginInputHint");
        // NUMERIC limits input to digits; the phone field gets the same constraint, and its prefix
        // goes separately to its container.
        this.farmNumberField.setConstraint(BaseTextField.NUMERIC);
        SizeHelper.applyScaling(16.0F, this.farmNumberField);
        this.farmNumberContainer = new PlaceholderTextFieldContainer(getForm(), this.farmNumberField, LocalStrings.getInstance().getString("farm_number", "Farm number"));
        this.farmNumberContainer.setStyleName("LoginPlaceholderTextFieldContainer");
        this.farmNumberContainer.getField().getAllStyles().setBgImage(this.normalFieldImage);
        this.loginContent.addComponent(this.farmNumberContainer);
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginInputSeparate"));
        this.phoneField = new TextInputField("", "");
        this.phoneField.setStyleName("LoginInputTextField");
        (this.phoneField.getHintLabel()).setStyleName("LoginInputHint");
        this.phoneField.setConstraint(BaseTextField.NUMERIC);
        SizeHelper.applyScaling(16.0F, this.phoneField);
        this.phoneNumberContainer = new PlaceholderTextFieldContainer(getForm(), this.phoneField, LocalStrings.getInstance().getString("contact_manager_phone_no", "Phone number"), null, this.phonePrefix);
        this.phoneNumberContainer.setStyleName("LoginPlaceholderTextFieldContainer");
        this.phoneNumberContainer.getField().getAllStyles().setBgImage(this.normalFieldImage);
        this.loginContent.addComponent(this.phoneNumberContainer);
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginInputSeparate"));
        this.loginContent.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginInputSeparate"));
        addInfoText(this.loginContent, LocalStrings.getInstance().getString("login_info_text_farm", "login_info_text_farm"));
        return body;
    }

    @Override
    protected String getTitle() {
        return LocalStrings.getInstance().getString("login_header", "Login");
    }

    @Override
    public void hideErrorMessage() {
        // Posted to the UI thread so callers on other threads can clear the error while the widget
        // changes still happen on the UI thread.
        App.getInstance().runOnUiThread(() -> DriverLoginScreen.this.hideErrorState());
    }

    @Override
    public void showErrorMessage(String message) {
        // Same thread hand-off for showing an error; the captured message is rendered by
        // showError.
        App.getInstance().runOnUiThread(() -> DriverLoginScreen.this.showError(message));
    }

    /**
     * These getters expose the input fields, the send button and the default prefix to code
     * outside the screen.
     */
    public BaseTextField getFarmNumberField() {
        return this.farmNumberField;
    }

    public BaseTextField getPhoneField() {
        return this.phoneField;
    }

    public ImageButton getSendCodeButton() {
        return this.sendCodeButton;
    }

    public String getDefaultPhonePrefix() {
        return this.defaultPhonePrefix;
    }

    @Override
    public NavScreen navigateBack() {
        // Clears the helper's saved data before the base class navigates, on every back navigation
        // from this screen.
        AppSettings.getInstance().getHelper().clearSavedData();
        return super.navigateBack();
    }

    @Override
    protected void bindForm() {
        // Clearing the fields first means a rebind never keeps text typed earlier. Saved values
        // replace the blanks only when they are non-null and non-empty.
        this.farmNumberField.setText("");
        this.phoneField.setText("");
        String farmNumberString = AppSettings.getInstance().getHelper().getFarmNumber();
        if (farmNumberString != null && !"".equals(farmNumberString))
            this.farmNumberField.setText(farmNumberString);
        String phoneNumberString = AppSettings.getInstance().getHelper().getPhoneNo();
        if (phoneNumberString != null && !"".equals(phoneNumberString))
                this.phoneField.setText(PhoneFormatter.format(phoneNumberString, this.defaultPhonePrefix, ""));
        // Each bindForm call adds another set of listeners to the same fields.
        this.farmNumberField.addChangeListener((oldCursorPos, newCursorPos) -> onFarmNumberChanged(oldCursorPos, newCursorPos));
        this.farmNumberField.addChangeListener((oldCursorPos, newCursorPos) -> ignoreFarmNumberChange(oldCursorPos, newCursorPos));
        this.farmNumberField.addComponentListener(new ComponentListener() {
            @Override
            public void onAdded(Component component) {
            }

            @Override
            public void onRemoved(Component component) {
            }
        });
        this.phoneField.addChangeListener((oldCursorPos, newCursorPos) -> onPhoneNumberChanged(oldCursorPos, newCursorPos));
    }
}

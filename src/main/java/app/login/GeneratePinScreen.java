/*
 * Lets the user type a new four-digit PIN twice and submits it through a PinGenerationScreen call
 * when the save button is pressed. A press anywhere on the form moves a highlight to whichever PIN
 * container holds the touch point, and the chosen field is tracked in activePinField. An edit in
 * either field clears any error and runs the PIN comparison. Errors come through showErrorMessage,
 * which colours both fields and sets the error label added above them. bindForm must run after
 * createBody, since it attaches listeners to the fields, the button and the form made there.
 */
package app.login;

import app.i18n.LocalStrings;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.activation.PinGenerationScreen;
import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.widget.App;
import app.widget.BaseTextField;
import app.widget.ImageButton;
import app.widget.Panel;
import app.widget.PlaceholderTextFieldContainer;
import app.widget.TextInputField;
import events.InputEvent;

public class GeneratePinScreen extends LoginScreenBase {
    private BaseTextField confirmPinField;

    /**
     * The field chosen by the latest press inside a PIN container; it starts as the new-PIN field
     * when the body is built.
     */
    private BaseTextField activePinField;

    private PlaceholderTextFieldContainer newPinContainer;

    private PlaceholderTextFieldContainer confirmPinContainer;

    private ImageButton savePinButton;

    private BaseTextField newPinField;

    /**
     * One request object per screen, reused by every save press.
     */
    private PinGenerationScreen pinRequest = new PinGenerationScreen();

    public GeneratePinScreen(NavScreen parent) {
        super(parent, true, LoginScreenBase.LeftIcon.INFO_ICON, LoginScreenBase.RightIcon.WHEAT_INFO_ICON);
    }

    /**
     * Both texts must be non-null and exactly four characters, the field limit, before equality is
     * tested. For example, "1234" against "123" stops at the length check.
     */
    private void checkPinsMatch() {
        // the result of the comparison is not used
        if (this.newPinField.getText() != null && this.newPinField.getText().length() == 4 && this.confirmPinField.getText() != null && this.confirmPinField.getText().length() == 4 &&
                this.newPinField.getText().equals(this.confirmPinField.getText()));
    }

    /**
     * A press outside both containers leaves the selection and the highlights unchanged. A press
     * inside one container highlights only that container.
     */
    private void selectPinField(InputEvent inputEvent) {
        if (this.newPinContainer.containsPoint(inputEvent.getPosX(), inputEvent.getPosY())) {
            this.activePinField = this.newPinField;
            this.newPinContainer.setHighlighted(true);
            this.confirmPinContainer.setHighlighted(false);
        } else if (this.confirmPinContainer.containsPoint(inputEvent.getPosX(), inputEvent.getPosY())) {
            this.activePinField = this.confirmPinField;
            this.confirmPinContainer.setHighlighted(true);
            this.newPinContainer.setHighlighted(false);
        }
    }

    private void onNewPinFieldChanged(int oldCursorPos, int newCursorPos) {
        // Posts an error reset on every keystroke, even when no error is shown, then compares the
        // PINs.
        hideErrorMessage();
        checkPinsMatch();
    }

    private void onConfirmPinFieldChanged(int oldCursorPos, int newCursorPos) {
        hideErrorMessage();
        checkPinsMatch();
    }

    private void onSavePinClicked(InputEvent inputEvent) {
        submitPin();
    }

    /**
     * Runs on the UI thread: it gives the save button focus and scrolls the form to it.
     */
    private void refreshSaveButton() {
        this.savePinButton.requestFocus();
        this.form.scrollToComponent(this.savePinButton);
    }

    /**
     * Relies on errorLabel having been created when createBody called addErrorLabel; it resets the
     * text and both backgrounds to the normal image.
     */
    private void resetPinErrorState() {
        this.errorShown = false;
        this.errorLabel.setText("");
        this.newPinContainer.getField().getAllStyles().setBgImage(this.normalFieldImage);
        this.confirmPinContainer.getField().getAllStyles().setBgImage(this.normalFieldImage);
    }

    private void showPinError(String message) {
        this.errorShown = true;
        this.newPinContainer.getField().getAllStyles().setBgImage(this.errorFieldImage);
        this.confirmPinContainer.getField().getAllStyles().setBgImage(this.errorFieldImage);
        this.errorLabel.setText(message);
        this.form.revalidate();
    }

    /**
     * The UI refresh is posted while the request runs at once on the calling thread, so the scroll
     * may happen after the call has started.
     */
    private void submitPin() {
        App.getInstance().runOnUiThread(() -> GeneratePinScreen.this.refreshSaveButton());
        this.pinRequest.call(this, null);
    }

    @Override
    protected void prepareContent() {
    }

    @Override
    protected Panel createFooter() {
        return new Panel(Layouts.vertical());
    }

    @Override
    protected Panel createBody() {
        Panel body = new Panel(new RegionLayout());
        Panel bodyContentPanel = new Panel(Layouts.vertical());
        bodyContentPanel.setStyleName("LoginContentContainer");
        bodyContentPanel.setScrollableVertically(true);
        bodyContentPanel.setScrollbarVisible(false);
        body.addToRegion("Center", bodyContentPanel);
        bodyContentPanel.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        // Added before the PIN containers, so error text appears above them.
        addErrorLabel(bodyContentPanel, LocalStrings.getInstance().getString("generate_pin_data_are_incorrect", "Enter PIN numbers do not match."));
        this.newPinField = new TextInputField("", "");
        this.newPinField.setStyleName("LoginInputTextField");
        (this.newPinField.getHintLabel()).setStyleName("LoginInputHint");
        // At most four characters, digits only, masked as a password by combining the two
        // constraint flags.
        this.newPinField.setMaxLength(4);
        this.newPinField.setConstraint(BaseTextField.NUMERIC | BaseTextField.PASSWORD);
        this.newPinField.setFocusable(true);
        SizeHelper.applyScaling(16.0F, this.newPinField);
        this.activePinField = this.newPinField;
        this.newPinContainer = new PlaceholderTextFieldContainer(getForm(), this.newPinField, LocalStrings.getInstance().getString("generate_pin_enter_new_pin", "Enter a new PIN"));
        this.newPinContainer.setStyleName("LoginPlaceholderTextFieldContainer");
        bodyContentPanel.addComponent(this.newPinContainer);
        // The new-PIN container starts highlighted to match activePinField.
        this.newPinContainer.setHighlighted(true);
        bodyContentPanel.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginInputSeparate"));
        this.confirmPinField = new TextInputField("", "");
        this.confirmPinField.setStyleName("LoginInputTextField");
        (this.confirmPinField.getHintLabel()).setStyleName("LoginInputHint");
        this.confirmPinField.setMaxLength(4);
        this.confirmPinField.setConstraint(BaseTextField.NUMERIC | BaseTextField.PASSWORD);
        this.confirmPinField.setFocusable(true);
        SizeHelper.applyScaling(16.0F, this.confirmPinField);
        this.confirmPinContainer = new PlaceholderTextFieldContainer(getForm(), this.confirmPinField, LocalStrings.getInstance().getString("generate_pin_confirm_new_pin", "Confirm the new PIN"));
        this.confirmPinContainer.setStyleName("LoginPlaceholderTextFieldContainer");
        bodyContentPanel.addComponent(this.confirmPinContainer);
        bodyContentPanel.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        addInfoText(bodyContentPanel, LocalStrings.getInstance().getString("generate_pin_info_text", "Define your four-digit PIN number to access the mobile application."));
        // The save button sits in the body's South region, which is why createFooter returns an
        // empty panel.
        Panel footer = Layouts.verticalContainer();
        body.addToRegion("South", footer);
        this.savePinButton = new ImageButton(LocalStrings.getInstance().getString("save_pin", "Save PIN").toUpperCase());
        this.savePinButton.setStyleName("LoginInputButton");
        SizeHelper.applyScaling(15.0F, this.savePinButton);
        footer.addComponent(this.savePinButton);
        footer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        footer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        return body;
    }

    @Override
    protected String getTitle() {
        return LocalStrings.getInstance().getString("generate_pin_header", "Generate PIN");
    }

    @Override
    public void hideErrorMessage() {
        App.getInstance().runOnUiThread(() -> GeneratePinScreen.this.resetPinErrorState());
    }

    @Override
    public void showErrorMessage(String message) {
        App.getInstance().runOnUiThread(() -> GeneratePinScreen.this.showPinError(message));
    }

    public BaseTextField getConfirmPinField() {
        return this.confirmPinField;
    }

    public BaseTextField getNewPinField() {
        return this.newPinField;
    }

    @Override
    protected void bindForm() {
        // The press listener is on the whole form, so one handler decides which container was
        // touched.
        this.form.addPressListener(inputEvent -> selectPinField(inputEvent));
        this.newPinField.addChangeListener((oldCursorPos, newCursorPos) -> onNewPinFieldChanged(oldCursorPos, newCursorPos));
        this.confirmPinField.addChangeListener((oldCursorPos, newCursorPos) -> onConfirmPinFieldChanged(oldCursorPos, newCursorPos));
        this.savePinButton.addClickListener(inputEvent -> onSavePinClicked(inputEvent));
    }
}

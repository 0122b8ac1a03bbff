/*
 * Shows a fixed notice that the allowed activation attempts for one code are used up, with one
 * back control that replaces this screen with a fresh DriverLoginScreen. The base class builds the
 * screen through the overridden hooks. createBody has to run before bindForm, because bindForm
 * attaches its listener to the button field that createBody assigns. The footer is an empty
 * vertical panel and prepareContent does nothing, so every visible element sits in the centred,
 * scrollable column of the body.
 */
package app.login;

import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.screen.NavScreen;
import app.widget.ImageButton;
import app.widget.Panel;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import events.InputEvent;

public class ActivationFailedScreen extends LoginScreenBase {
    /**
     * Click target paired with the back image. It stays null until createBody assigns it, so
     * bindForm must not run before that.
     */
    private ImageButton backButton;

    public ActivationFailedScreen(NavScreen parent) {
        super(parent, true, LoginScreenBase.LeftIcon.INFO_ICON, LoginScreenBase.RightIcon.WHEAT_INFO_ICON);
    }

    /**
     * The event is not used. The new login screen gets no parent, and its constructor resets the
     * onboarding step and user position in AppSettings before show displays it.
     */
    private static void openLoginScreen(InputEvent inputEvent) {
        new DriverLoginScreen(null).show();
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
        Panel infoContentContainer = new Panel(Layouts.vertical());
        infoContentContainer.setStyleName("ActivationInfoContentContainer");
        infoContentContainer.setScrollableVertically(true);
        infoContentContainer.setScrollbarVisible(false);
        body.addToRegion("Center", Components.flowCenter(infoContentContainer));
        TextLabel infoLabel = new TextLabel(22.0F, LocalStrings.getInstance().getString("unsuccessfully_activation_unsuccessfully", "Unsuccessful activation"), "BlueLabelLargeRegular");
        infoContentContainer.addComponent(infoLabel);
        // Empty LoginMarginTop panels serve only as vertical spacers, and their count sets each
        // gap: two here between the heading and the first paragraph, and three later above the
        // button.
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        TextLabel textDesk1 = new TextLabel(15.0F, LocalStrings.getInstance().getString("unsuccessfully_activation_desc_1", "You have used the maximum number of attempts to activate your account with a single activation code."), "ActivationTextDesc");
        infoContentContainer.addComponent(textDesk1);
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        TextLabel textDesk2 = new TextLabel(15.0F, LocalStrings.getInstance().getString("unsuccessfully_activation_desc_2", "You will be returned to the screen for entering card number and phone number."), "ActivationTextDesc");
        infoContentContainer.addComponent(textDesk2);
        // The picture and the empty-text, no-background ImageButton are stacked in one centred
        // cell, so the press handled in bindForm lands on the same spot as the image.
        ScaledImageButton backBtn = new ScaledImageButton("activation_back_button.png", true);
        this.backButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        infoContentContainer.addComponent(Components.flowCenter(LayoutFactory.stack(backBtn, this.backButton)));
        return body;
    }

    @Override
    protected String getTitle() {
        return LocalStrings.getInstance().getString("login_header", "Account activation");
    }

    @Override
    protected void bindForm() {
        this.backButton.addClickListener(inputEvent -> {
            openLoginScreen(inputEvent);
        });
    }
}

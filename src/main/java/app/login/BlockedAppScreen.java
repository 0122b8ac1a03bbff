/*
 * Shows a fixed notice that the application is blocked because the allowed login attempts are used
 * up. One back control leaves it by opening a new DriverLoginScreen. createBody assigns the
 * backButton, and bindForm, which must come later, attaches the click handler to it. The footer
 * stays an empty vertical panel, so all content is the centred, scrollable column built in
 * createBody.
 */
package app.login;

import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.screen.NavScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;

public class BlockedAppScreen extends LoginScreenBase {
    /**
     * Null until createBody assigns it; bindForm depends on that assignment.
     */
    private ImageButton backButton;

    public BlockedAppScreen(NavScreen parent) {
        super(parent, true, LoginScreenBase.LeftIcon.INFO_ICON, LoginScreenBase.RightIcon.WHEAT_INFO_ICON);
    }

    /**
     * Drops the event. The login screen opens without a parent, so its own constructor sets the
     * onboarding step and driver position again.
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
        TextLabel infoLabel = new TextLabel(22.0F, LocalStrings.getInstance().getString("too_many_enter_pin_block", "Blocked application"), "BlueLabelLargeRegular");
        infoContentContainer.addComponent(infoLabel);
        // Empty spacer panels; stacking two or three of them widens the gap between the heading,
        // the paragraphs and the button.
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        TextLabel textDesk1 = new TextLabel(15.0F, LocalStrings.getInstance().getString("too_many_enter_pin_desc_1", "You have used the maximum number of attempts to log into the application."), "ActivationTextDesc");
        infoContentContainer.addComponent(textDesk1);
        infoContentContainer.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        TextLabel textDesk2 = new TextLabel(15.0F, LocalStrings.getInstance().getString("too_many_enter_pin_desc_2", "You will be returned to the application activation process again."), "ActivationTextDesc");
        infoContentContainer.addComponent(textDesk2);
        // Stacked in one centred cell with the empty ImageButton created next, which is the
        // component that takes the press.
        ScaledImageButton backBtn = new ScaledImageButton("activation_back_button.png");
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
        this.backButton.addClickListener(inputEvent -> openLoginScreen(inputEvent));
    }
}

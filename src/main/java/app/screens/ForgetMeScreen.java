/*
 * Shows a confirmation screen for forgetting the user's data, with an info text and a Yes and a No
 * button. fillContent builds the layout and stores the two buttons in fields, and bindForm then
 * hands them their click handlers, so fillContent has to run before bindForm. Yes starts a thread
 * that queues the ForgetPasswordScreen on callSerially, and No queues ProductFilterView.
 */
package app.screens;

import app.i18n.LocalStrings;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.ui2.ForgetPasswordScreen;
import app.station.SwipeDirection;
import app.ui3.TextLabel;
import app.layout.SizeHelper;

public class ForgetMeScreen extends NotificationScreen
{
    private ImageButton yesButton;
    private ImageButton noButton;


    public ForgetMeScreen(NavScreen parent_)
    {
        // The header title is the localized "forget_me" string, with "Forget me" passed as the
        // default text.
        super(parent_, NotificationScreen.LeftButtonKind.MENU_BUTTON, LocalStrings.getInstance().getString("forget_me", "Forget me"), false);
    }

    /**
     * Nothing is prepared ahead of fillContent, because the screen needs no data beyond localized
     * strings.
     */
    @Override
    protected void prepareContent()
    {

    }

    @Override
    protected void fillContent(Panel content_)
    {
        Panel contentPanel = new Panel(RegionLayout.center(), "WhiteBackground");
        content_.a6("Center", contentPanel);
        contentPanel.V7(true);
        contentPanel.h5(false);

        // Every child below is stacked in order into this vertical panel: the info text, three
        // spacers, Yes, a spacer, No and a trailing spacer.
        Panel warpedContentPanel = new Panel(Layouts.vertical(), "NoPaddingNoMarginNoBackground");
        contentPanel.a6("Center", warpedContentPanel);

        Component forgetMeInfo = new TextLabel(22.0F, LocalStrings.getInstance().getString("forget_me_info", "Forget me info"), "LoginInfoTextArea");
        warpedContentPanel.Y5(forgetMeInfo);
        forgetMeInfo.J0().g0(4);

        // The "LoginMarginTop" panels hold no content and only add vertical gaps, which push the
        // Yes button down from the info text.
        Panel emptySpacePanel1 = new Panel(RegionLayout.center(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel1);

        Panel emptySpacePanel2 = new Panel(RegionLayout.center(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel2);

        Panel emptySpacePanel3 = new Panel(RegionLayout.center(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel3);

        // The label is upper-cased after the lookup, so the shown case doesn't depend on how the
        // translation is written.
        yesButton = new ImageButton(LocalStrings.getInstance().getString("yes", "Yes").toUpperCase());
        // Yes gets the "ButtonRed" style and No gets "LoginInputButtonWhite", which sets the
        // confirming action apart.
        yesButton.u5("ButtonRed");
        SizeHelper.applyScaling(15.0F, yesButton);

        warpedContentPanel.Y5(yesButton);

        Panel emptySpacePanel5 = new Panel(RegionLayout.center(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel5);

        noButton = new ImageButton(LocalStrings.getInstance().getString("no", "No").toUpperCase());
        noButton.u5("LoginInputButtonWhite");
        SizeHelper.applyScaling(15.0F, noButton);

        warpedContentPanel.Y5(noButton);

        Panel emptySpacePanel7 = new Panel(RegionLayout.center(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel7);
    }

    @Override
    protected void bindForm()
    {
        // Both handlers are static method references, so neither one holds a reference to this
        // screen instance.
        yesButton.E6(ForgetMeScreen::onYesClicked);
        noButton.E6(ForgetMeScreen::onNoClicked);
    }

    private static void onYesClicked(InputEvent ie_)
    {
        // The new thread only passes showForgetMeConfirmation to callSerially. ForgetPasswordScreen
        // is therefore shown from there, not from the new thread.
        new Thread(ForgetMeScreen::runForgetMe).start();
    }

    /**
     * The home screen is built and shown inside callSerially rather than directly in the handler.
     */
    private static void onNoClicked(InputEvent ie_)
    {
        App.getInstance().callSerially(ForgetMeScreen::openHomeScreen);
    }

    private static void runForgetMe()
    {
        App.getInstance().callSerially(ForgetMeScreen::showForgetMeConfirmation);
    }

    private static void openHomeScreen()
    {
        // The view is built with a null parent and slides in from the right.
        final ProductFilterView pfv = new ProductFilterView(null);
        pfv.show(NavScreen.SlideDirection.FROM_RIGHT);
    }

    private static void showForgetMeConfirmation()
    {
        // The four numeric arguments are all zero, and SwipeDirection.NONE gives no swipe
        // direction.
        new ForgetPasswordScreen().showWithAnimation(0, 0, 0, 0, SwipeDirection.NONE);
    }
}

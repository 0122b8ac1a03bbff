package app.screens;

import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.ui2.ForgetPasswordScreen;
import app.station.SwipeDirection;
import app.widget.f_2;
import app.widget.m_2;
import app.widget.p_2;
import app.widget.t_2;
import app.ui3.TextLabel;
import j1.j_2;
import app.layout.SizeHelper;

/**
 * Confirmation screen for the forget-me action, with Yes and No buttons.
 */
public class ForgetMeScreen extends NotificationScreen
{
    private f_2 yesButton;
    private f_2 noButton;


    public ForgetMeScreen(NavScreen parent_)
    {
        super(parent_, NotificationScreen.LeftButtonKind.MENU_BUTTON, j_2.j().s("forget_me", "Forget me"), false);
    }

    @Override
    protected void prepareContent()
    {

    }

    @Override
    protected void fillContent(p_2 content_)
    {
        p_2 contentPanel = new p_2(h1.a_2.o(), "WhiteBackground");
        content_.a6("Center", contentPanel);
        contentPanel.V7(true);
        contentPanel.h5(false);

        p_2 warpedContentPanel = new p_2(h1.b_2.A(), "NoPaddingNoMarginNoBackground");
        contentPanel.a6("Center", warpedContentPanel);

        m_2 forgetMeInfo = new TextLabel(22.0F, j_2.j().s("forget_me_info", "Forget me info"), "LoginInfoTextArea");
        warpedContentPanel.Y5(forgetMeInfo);
        forgetMeInfo.J0().g0(4);

        // Empty panels styled LoginMarginTop space out the text and the buttons.
        p_2 emptySpacePanel1 = new p_2(h1.a_2.o(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel1);

        p_2 emptySpacePanel2 = new p_2(h1.a_2.o(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel2);

        p_2 emptySpacePanel3 = new p_2(h1.a_2.o(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel3);

        yesButton = new f_2(j_2.j().s("yes", "Yes").toUpperCase());
        yesButton.u5("ButtonRed");
        SizeHelper.applyScaling(15.0F, yesButton);

        warpedContentPanel.Y5(yesButton);

        p_2 emptySpacePanel5 = new p_2(h1.a_2.o(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel5);

        noButton = new f_2(j_2.j().s("no", "No").toUpperCase());
        noButton.u5("LoginInputButtonWhite");
        SizeHelper.applyScaling(15.0F, noButton);

        warpedContentPanel.Y5(noButton);

        p_2 emptySpacePanel7 = new p_2(h1.a_2.o(), "LoginMarginTop");
        warpedContentPanel.Y5(emptySpacePanel7);
    }

    @Override
    protected void bindForm()
    {
        // The handlers are static because they use no state of this screen.
        yesButton.E6(ForgetMeScreen::onYesClicked);
        noButton.E6(ForgetMeScreen::onNoClicked);
    }

    private static void onYesClicked(e1.a_2 ie_)
    {
        // The new thread only passes refreshSynchronously to t_2.d0().o. ForgetPasswordScreen is
        // therefore shown from there, not from the new thread.
        new Thread(ForgetMeScreen::runForgetMe).start();
    }

    private static void onNoClicked(e1.a_2 ie_)
    {
        t_2.d0().o(ForgetMeScreen::returnToPreviousScreen);
    }

    private static void runForgetMe()
    {
        t_2.d0().o(ForgetMeScreen::refreshSynchronously);
    }

    /**
     * No always opens ProductFilterView, whatever screen came before.
     */
    private static void returnToPreviousScreen()
    {
        final ProductFilterView pfv = new ProductFilterView(null);
        pfv.show(NavScreen.SlideDirection.FROM_RIGHT);
    }

    private static void refreshSynchronously()
    {
        // Shown with SwipeDirection.NONE, so no slide direction applies.
        new ForgetPasswordScreen().show(0, 0, 0, 0, SwipeDirection.NONE);
    }
}

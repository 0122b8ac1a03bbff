/*
 * Shows a confirmation popup for logging out, built like the other card popups. It is hidden at
 * construction and made visible when a background thread posts finishLoading to the UI thread. Yes
 * queues goHomeIfNeeded on the UI thread, which opens a new login screen unless one is already
 * current. No and the close icon both close the popup.
 */
package app.ui2;

import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.widget.Component;
import app.layout.SizeHelper;
import app.login.DriverLoginScreen;
import app.ui3.BaseCardPopup;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;
import rs.nis.agro.card.AppSettings;

public class LogoutScreen extends BaseCardPopup {

    public LogoutScreen() {
        setStyleName("ForgetPasswordInfoBackground");
        getTitleArea().removeAll();
        getContentPane().setStyleName("NoPaddingNoMarginNoBackground");
        setLayout(new Components(Components.CENTER, Components.CENTER));
        // The popup stays hidden until finishLoading runs after layout.
        setVisible(false);
        addContent(buildPopup());

        // The thread only posts finishLoading through runLater, so the popup appears after the
        // constructor returns.
        new Thread(() -> loadInBackground(LogoutScreen.this)).start();
    }

    private Panel buildPopup() {
        Panel popup = new Panel(new LayoutFactory());
        popup.setStyleName("PopupDialogWhite");

        ImageButton closeButton = new ScaledImageButton("forget_password_close_icon.png");
        popup.add(Components.wrapRight(Components.wrapMiddle(closeButton)));
        closeButton.addActionListener((InputEvent ie) -> onCloseClicked(LogoutScreen.this, ie));

        Panel contentPanel = new Panel(Layouts.vertical());
        contentPanel.setStyleName("PopupDialogWhiteContent");
        contentPanel.setScrollableY(false);
        contentPanel.setScrollVisible(false);
        popup.add(Components.wrapCenter(contentPanel));

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));
        
        contentPanel.add(Components.encloseCenter(new TextLabel(headerFontSize,
                LocalStrings.getInstance().localize("activity_title_logout", "Logout"), "BlueLabelLargeRegular")));

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        Component infoText = new TextLabel(headerFontSize, LocalStrings.getInstance().getString(
                "logout_me_confirm", "Are you sure that want to logout?"), "LoginInfoTextArea");
        contentPanel.add(infoText);
        infoText.getStyle().setAlignment(4);

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        ImageButton yesButton = new ImageButton(LocalStrings.getInstance().localize("yes", "Yes").toUpperCase());
        yesButton.setStyleName("LoginInputButtonWhite");
        SizeHelper.applyScaling(15f, yesButton);
        yesButton.getStyle().setMargin(0, 0, 0, 0);
        contentPanel.add(yesButton);

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        ImageButton noButton = new ImageButton(LocalStrings.getInstance().localize("no", "No").toUpperCase());
        noButton.setStyleName("LoginInputButton");
        SizeHelper.applyScaling(15f, noButton);
        noButton.getStyle().setMargin(0, 0, 0, 0);
        contentPanel.add(noButton);

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        // Yes has no reference to the popup, because onYesClicked is static and only schedules
        // navigation.
        yesButton.addActionListener((InputEvent ie) -> onYesClicked(ie));
        noButton.addActionListener((InputEvent ie) -> onNoClicked(ie));

        return popup;
    }

    private static void onCloseClicked(LogoutScreen screen, InputEvent ie) {
        screen.close();
    }

    private static void onYesClicked(InputEvent ie) {
        // Navigation is deferred to the UI thread through runLater, so it runs after the current
        // event has been handled.
        App.getInstance().runLater(() -> goHomeIfNeeded()
        );
    }

    private void onNoClicked(InputEvent ie) {
        close();
    }

    private void loadInBackground(LogoutScreen screen) {
        App.getInstance().runLater(()
                -> finishLoading(screen)
        );
    }

    /**
     * The layout is revalidated before and after becoming visible, then the current screen's form
     * is revalidated so it reflects the popup.
     */
    private void finishLoading(LogoutScreen screen) {
        screen.revalidate();
        setVisible(true);
        screen.revalidate();
        AppSettings.getInstance().getCurrentScreen().getForm().revalidate();
    }

    private static void goHomeIfNeeded() {
        // If the current screen is already a DriverLoginScreen, nothing happens, so a second login
        // screen is never stacked on top of it. Any other current screen gets a new login screen
        // with a null argument.
        if (!(AppSettings.getInstance().getCurrentScreen() instanceof DriverLoginScreen)) {
            new DriverLoginScreen(null).show(); // logout => loginScreen
        }
    }
    
    @Override
    public void onCloseRequested() {
        dismiss();
    }

}

/*
 * Shows a popup asking the user to confirm the forget-me request, then sends it to the server with
 * authentication. The constructor builds the content hidden, and a background thread posts
 * finishLoading to the UI thread to show it. Yes starts a worker thread running requestForgetMe.
 * That method disables both buttons, sends the request, reads the status, posts the outcome and
 * finally re-enables the buttons. Every UI change from the worker goes through runLater. On
 * success the helper's session, phone number and access token are cleared, and a new login screen
 * is shown.
 */
package app.ui2;

import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.widget.Component;
import app.widget.ProgressDialog;
import logging.Logger;
import java.util.Map;

import app.api.ApiRequester;
import errors.NetworkException;
import app.api.parser.PassThroughParser;
import app.layout.SizeHelper;
import app.login.DriverLoginScreen;
import app.payload.Payload;
import response.StatusResponseHandler;
import app.ui3.BaseCardPopup;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;
import rs.nis.agro.card.AppSettings;

public class ForgetPasswordScreen extends BaseCardPopup {

    public ForgetPasswordScreen() {
        setStyleName("ForgetPasswordInfoBackground");
        getTitleArea().removeAll();
        getContentPane().setStyleName("NoPaddingNoMarginNoBackground");
        setLayout(new Components(Components.CENTER, Components.CENTER));
        // The popup stays hidden until finishLoading makes it visible after layout.
        setVisible(false);
        addContent(buildPopup());

        // The thread only queues finishLoading through runLater. Showing therefore happens on the
        // UI thread after the constructor has returned, not inside it.
        new Thread(() -> loadInBackground(ForgetPasswordScreen.this)).start();
    }

    private Panel buildPopup() {
        Panel popup = new Panel(new LayoutFactory());
        popup.setStyleName("PopupDialogWhite");

        ImageButton closeButton = new ScaledImageButton("forget_password_close_icon.png");
        popup.add(Components.wrapRight(Components.wrapMiddle(closeButton)));
        closeButton.addActionListener((InputEvent ie) -> onCloseClicked(ForgetPasswordScreen.this, ie));

        Panel contentPanel = new Panel(Layouts.vertical());
        contentPanel.setStyleName("PopupDialogWhiteContent");
        contentPanel.setScrollableY(false);
        contentPanel.setScrollVisible(false);
        popup.add(Components.wrapCenter(contentPanel));

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        contentPanel.add(Components.encloseCenter(new TextLabel(headerFontSize,
                LocalStrings.getInstance().localize("forget_me", "Forget me"), "BlueLabelLargeRegular")));

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        Component infoText = new TextLabel(headerFontSize, LocalStrings.getInstance().getString(
                "forget_me_confirm", "Forget me confirm"), "LoginInfoTextArea");
        contentPanel.add(infoText);
        infoText.getStyle().setAlignment(4);

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        ImageButton yesButton = new ImageButton(LocalStrings.getInstance().localize("yes", "Yes").toUpperCase());
        yesButton.setStyleName("ButtonRed");
        SizeHelper.applyScaling(15f, yesButton);
        yesButton.getStyle().setMargin(0, 0, 0, 0);
        contentPanel.add(yesButton);

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        ImageButton noButton = new ImageButton(LocalStrings.getInstance().localize("no", "No").toUpperCase());
        noButton.setStyleName("LoginInputButtonWhite");
        SizeHelper.applyScaling(15f, noButton);
        noButton.getStyle().setMargin(0, 0, 0, 0);
        contentPanel.add(noButton);

        contentPanel.add(new Panel(Layouts.horizontal(), "LoginMarginTop"));

        // Listeners are attached only after both buttons exist, because the Yes handler needs both
        // to disable them during the request.
        yesButton.addActionListener((InputEvent ie) -> onYesClicked(yesButton, noButton, ie));
        noButton.addActionListener((InputEvent ie) -> onNoClicked(ie));

        return popup;
    }

    private static void onCloseClicked(ForgetPasswordScreen screen, InputEvent ie) {
        screen.close();
    }

    private void onYesClicked(ImageButton yesButton, ImageButton noButton, InputEvent ie) {
        // The network call runs on its own thread so the UI thread is not blocked. requestForgetMe
        // routes its UI work back through runLater.
        new Thread(() -> requestForgetMe(yesButton, noButton)).start();
    }

    private void onNoClicked(InputEvent ie) {
        close();
    }

    private void loadInBackground(ForgetPasswordScreen screen) {
        App.getInstance().runLater(()
                -> finishLoading(screen)
        );
    }

    private void finishLoading(ForgetPasswordScreen screen) {
        // Revalidating before and after setVisible lays the popup out for both states. The current
        // screen's form is then revalidated so that it reflects the popup.
        screen.revalidate();
        setVisible(true);
        screen.revalidate();
        AppSettings.getInstance().getCurrentScreen().getForm().revalidate();
    }

    private static void disableButtons(ImageButton yesButton, ImageButton noButton) {
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
    }

    /**
     * On false, the popup stays open with a warning logged and a retry message shown. On true,
     * stored credentials are cleared before the popup closes and the login screen opens.
     */
    private void handleForgetResult(boolean success) {
        if (!success) {
            Logger.warn("The api return status: false");
            ProgressDialog.Builder builder = ProgressDialog.getInstance().createBuilder();
            builder.setText(LocalStrings.getInstance().localize("invalid_forget_me_try_again",
                    "Invalid call api fo forget me. Please try again."));
            builder.show();
            return;
        }

        AppSettings.getInstance().getHelper().clearSession();
        AppSettings.getInstance().getHelper().setPhoneNo(null);
        AppSettings.getInstance().getHelper().setAccessToken(null);
        close();
        new DriverLoginScreen(null).show(); // logout => loginScreen
    }

    private static void showRetryError() {
        ProgressDialog.Builder builder = ProgressDialog.getInstance().createBuilder();
        builder.setText(LocalStrings.getInstance().localize("invalid_forget_me_try_again",
                "Invalid call api fo forget me. Please try again."));
        builder.show();
    }

    private static void enableButtons(ImageButton yesButton, ImageButton noButton) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
    }

    private void requestForgetMe(ImageButton yesButton, ImageButton noButton) {
        // Disabling is queued before the request and enabling is queued in finally. The buttons
        // therefore come back whether the call succeeds, reports false or throws.
        App.getInstance().runLater(() -> disableButtons(yesButton, noButton));
        try {
            ApiRequester requester = new ApiRequester();
            String url = "https://api.example/v2/web-portal-api-web/rest/members/forgetUser";
            Map res = requester.sendWithAuth(url, null);
            StatusResponseHandler handler = new PassThroughParser();
            boolean status = false;
            try {
                // Status is true only when the parsed result is exactly the string "true"; "TRUE"
                // or null leaves it false. A NetworkException while parsing is swallowed, so it
                // ends in handleForgetResult(false) rather than in the Throwable branch.
                status = "true".equals(handler.handleResponse(res, new Payload()).getResult());
            } catch (NetworkException e) {
            }
            // This effectively final copy lets the lambda capture the status.
            boolean result = status;
            App.getInstance().runLater(() -> handleForgetResult(result));
        } catch (Throwable thrwbl) {
            Logger.error(thrwbl);
            App.getInstance().runLater(() -> showRetryError());
        } finally {
            App.getInstance().runLater(() -> enableButtons(yesButton, noButton));
        }
    }

    @Override
    public void onCloseRequested() {
        dismiss();
    }

}

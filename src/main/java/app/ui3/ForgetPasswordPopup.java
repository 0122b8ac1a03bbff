/*
 * Yes/No confirmation popup built on BaseCardPopup. It shows the given text under a close icon at
 * the top right, with a two-column row of Yes and No buttons below. The buttons get no click
 * listeners here; callers attach them through getYesButton and getNoButton. The close icon calls
 * close, which reaches dismiss through onCloseRequested, so the popup hides and its close
 * listeners run.
 */
package app.ui3;

import app.i18n.LocalStrings;
import app.layouts.GridLayout;
import app.layouts.RegionLayout;
import app.layouts.Components;
import app.layouts.Layouts;
import app.widget.ImageButton;
import app.widget.Panel;
import events.EventHandler;
import events.InputEvent;

public class ForgetPasswordPopup extends BaseCardPopup {
    private ImageButton yesButton;
    private ImageButton noButton;

    public ForgetPasswordPopup(final String text) {
        super();

        this.setStyleName("ForgetPasswordInfoBackground");

        this.getTitleArea().refresh();
        this.getContentArea().setStyleName("NoPaddingNoMarginNoBackground");

        // Both labels are localized, with English fallbacks.
        yesButton = new ImageButton(LocalStrings.getInstance().get("yes", "Yes"));
        yesButton.setStyleName("ForgetPasswordButton");

        noButton = new ImageButton(LocalStrings.getInstance().get("no", "No"));
        noButton.setStyleName("ForgetPasswordButton");


        // Replaces the region layout set by the super constructor so the dialog is centered on
        // both axes.
        this.setLayout(new Components(Components.CENTER, Components.CENTER));

        final Panel pWrapper = new Panel(new RegionLayout());
        pWrapper.setStyleName("SimpleYesNoDialogContainer");

        final Panel pCenter = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER));
        pCenter.setStyleName("SimpleYesNoDialogContentContainer");

        pWrapper.addAt("Center", pCenter);

        final ImageButton btnClose = new ScaledImageButton("forget_password_close_icon.png");
        btnClose.addClickListener(new EventHandler() {
            @Override
            public void handle(final InputEvent event) {
                close();
            }
        });
        pCenter.addAt("North", Components.alignRight(btnClose));
        pCenter.add("Center", RegionLayout.center(new TextLabel(text, "ForgetPasswordInfoText")));
        // The button row sits below the text, in the South region of the wrapper.
        pWrapper.addAt("South", buildButtons());
        this.addContent(pWrapper);
    }

    /**
     * Runs after the constructor has created both buttons and overrides the "ForgetPasswordButton"
     * style set there: Yes gets "SimpleYesNoButtonYesButton" and No gets "SimpleYesNoButton".
     */
    private Panel buildButtons() {
        this.yesButton.getStyle().setAlignment(4);
        this.yesButton.setStyleName("SimpleYesNoButtonYesButton");

        final Panel pButtonsYesWrapper = new Panel(Layouts.vertical());
        pButtonsYesWrapper.add(this.yesButton);

        this.noButton.getStyle().setAlignment(4);
        this.noButton.setStyleName("SimpleYesNoButton");

        final Panel pButtonsNoWrapper = new Panel(Layouts.vertical());
        pButtonsNoWrapper.add(this.noButton);

        // One row of two cells, filled in add order, so Yes sits on the left and No on the right.
        final Panel p = new Panel(new GridLayout(1, 2));
        p.setStyleName("SimpleYesNoDialogButtonsContainer");

        p.add(pButtonsYesWrapper).add(pButtonsNoWrapper);

        return p;
    }

    @Override
    protected void onCloseRequested() {
        dismiss();
    }

    public ImageButton getNoButton() {
        return noButton;
    }

    public ImageButton getYesButton() {
        return yesButton;
    }
}

/*
 * Prepares the given save and cancel buttons with localized text, device-dependent styles and
 * scaled text, then returns them side by side in a one-row, two-column grid panel. The buttons are
 * changed in place rather than copied.
 */
package app.ui3;

import app.i18n.LocalStrings;
import app.layouts.GridLayout;
import app.layout.SizeHelper;
import app.layout.TextUtils2;
import app.widget.ImageButton;
import app.widget.Panel;

public class LimitsButtonsBuilder {
    public Panel buildButtons(ImageButton saveButton, ImageButton cancelButton) {
        saveButton.setText(LocalStrings.getInstance().get("save", "Save"));
        cancelButton.setText(LocalStrings.getInstance().get("cancel", "Cancel"));
        if(TextUtils2.isMobileDevice()) {
            saveButton.setUIID("LimitsSaveButtonIPhoneX");
            cancelButton.setUIID("LimitsCancelButtonIPhoneX");
        } else {
            saveButton.setUIID("LimitsSaveButton");
            cancelButton.setUIID("LimitsCancelButton");
        }
        SizeHelper.applyScaling(22.0F, saveButton);
        SizeHelper.applyScaling(22.0F, cancelButton);
        // Save is added first, so it takes the first cell and cancel takes the second.
        Panel buttonsPanel = new Panel(new GridLayout(1, 2));
        buttonsPanel.setUIID("LimitsBottomButtonsContainer");
        buttonsPanel.add(saveButton).add(cancelButton);
        return buttonsPanel;
    }
}

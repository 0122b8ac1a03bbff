/*
 * Vertical block showing a scaled label above a scaled value button. A smaller call-center line is
 * added below only when callCenter is neither null nor empty. The value can be replaced later
 * through setValueAsync, which queues the new text and a relayout on the UI thread.
 */
package app.ui3;

import app.layouts.RegionLayout;
import app.layout.SizeHelper;
import app.layouts.Layouts;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.Panel;

public class ContactInfoPanel extends Panel {
    private TextLabel label;
    private ImageButton valueField;

    public ContactInfoPanel(final String labelStr, final String valueStr, final String callCenter) {
        super(Layouts.vertical(), "ContactInfoCallCenter");

        this.label = new TextLabel(labelStr, "ContactInfoLabel");
        SizeHelper.applyScaling(18f, this.label);
        this.label.getStyle().setAlignment(1);

        final Panel labelContainer = new Panel(Layouts.vertical());
        labelContainer.setStyleName("ContactInfoLabelWrapper");
        labelContainer.add(this.label);

        // A null value is shown as a single space.
        this.valueField = new ImageButton(valueStr == null ? " " : valueStr, "ContactInfoValue");
        SizeHelper.applyScaling(22f, this.valueField);
        this.valueField.getStyle().setAlignment(1);

        this.add(labelContainer).add(this.valueField);

        // A null or empty callCenter adds no third line.
        if ((callCenter != null) && !"".equals(callCenter)) {
            final TextLabel labelCallCenter = new TextLabel(11f, callCenter, "ContactInfoLabel");

            final Panel labelCallCenterWraper = new Panel(Layouts.vertical());
            labelCallCenterWraper.setStyleName("ContactInfoCallLabelWrapper");
            labelCallCenterWraper.add(labelCallCenter);

            new Panel(new RegionLayout()).add("North", new TintedPanel());

            this.add(labelCallCenterWraper);
        }
    }

    /**
     * Revalidates the parent so the layout follows the length of the new text; the field has a
     * parent once the constructor has added it.
     */
    private void updateValue(final String newValue) {
        this.valueField.setText(newValue);
        this.valueField.getParent().revalidate();
    }

    public ImageButton getValueField() {
        return this.valueField;
    }

    /**
     * Can be called from any thread. The change happens later on the UI thread, so the text is not
     * yet updated when this returns.
     */
    public void setValueAsync(final String val) {
        App.getInstance().runLater(() -> updateValue(val));
    }
}

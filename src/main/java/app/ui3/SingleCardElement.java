/*
 * Describes one labelled value in a card view and builds it on demand. The view has a small
 * uppercased title above a larger, trimmed value on the west side, an optional separator at the
 * bottom and an optional arrow icon on the east. The texts and flags come from the constructor and
 * are read only when buildView runs.
 */
package app.ui3;

import app.layouts.RegionLayout;
import app.layouts.Layouts;
import app.widget.Component;
import app.widget.Panel;

public class SingleCardElement {
    private String title;
    private String value;
    private boolean showArrow;
    private boolean showSeparator;
    private ScaledImageButton arrowIcon;

    public SingleCardElement(String title, String value, boolean showArrow, boolean showSeparator) {
        this.title = title;
        this.value = value;
        this.showArrow = showArrow;
        this.showSeparator = showSeparator;
    }

    public Panel buildView() {
        Panel content = new Panel(new RegionLayout());
        content.setUIID("SingleCardElementContainer");

        // Null texts become empty and the value is trimmed in place, so the fields keep the
        // normalized text for later calls.
        if(title == null) { title = ""; }
        TextLabel titleLabel = new TextLabel(10.0f, title.toUpperCase(), "SingleCardElementSmallGrayLabel");
        if(value == null) { value = ""; } else { value = value.trim(); }
        Component valueLabel = new TextLabel(22.0f, value, "SingleCardElementBlueHeadline");
        valueLabel.getAllStyles().setAlignment(1);

        Panel panel = new Panel(Layouts.y());
        panel.add(titleLabel).add(valueLabel);
        content.addAt("West", panel);

        if(showSeparator) {
            content.addAt("South", new Separator("SingleCardElementLineSeparator"));
        }

        // Each call makes a new arrow icon, and the field keeps only the latest one.
        if(showArrow) {
            arrowIcon = new ScaledImageButton("sharp.png");
            arrowIcon.setUIID("SingleCardElementArrowRight");
            content.addAt("East", arrowIcon);
        }

        return content;
    }
}

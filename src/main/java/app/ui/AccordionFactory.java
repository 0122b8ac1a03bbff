package app.ui;

import app.components.AccordionStyle;
import app.layouts.Layouts;
import app.ui3.TintedPanel;

public abstract class AccordionFactory {

    public static AccordionStyle createAccordion() {
        AccordionStyle style = new AccordionStyle('\ue313','\ue316'); // open and close icon characters
        style.setContentStyle("AccordionContent");
        style.setHeadlineStyle("AccordionHeadline");
        style.setOpenCloseStyle("AccordionOpenClose");
        return style;
    }
    /**
     * Uses the same "AccordionContent" style as createAccordion. The panel starts with a separator
     * line holding a tinted panel, and later children come after it.
     */
    public static app.widget.Panel createContent() {
        app.widget.Panel panel = new app.widget.Panel(
                Layouts.vertical(), "AccordionContent");
        app.widget.Panel line = new app.widget.Panel(
                Layouts.vertical(), "AccordionSeparatorLine");
        TintedPanel tint = new TintedPanel();
        line.addChild(tint);
        panel.addChild(line);
        return panel;
    }

}

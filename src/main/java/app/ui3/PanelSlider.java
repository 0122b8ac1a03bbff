/*
 * Wraps a header and content panel in one accordion section and returns it in a vertical panel
 * followed by a separator. Each buildPanel call makes a new accordion around the same two panels.
 */
package app.ui3;

import app.components.AccordionStyle;
import app.ui.AccordionFactory;
import app.layouts.Layouts;
import app.widget.Panel;

public class PanelSlider {
    private Panel headerPanel;
    private Panel contentPanel;

    public PanelSlider(Panel header, Panel content) {
        this.headerPanel = header;
        this.contentPanel = content;
    }

    public Panel buildPanel() {
        AccordionStyle accordionStyle = AccordionFactory.createAccordion();
        accordionStyle.addSection(headerPanel, contentPanel);

        Panel notificationPreferencesPanel = new Panel(Layouts.y());
        // With the accordion's own vertical scrolling off, scrolling is left to whatever contains
        // the returned panel.
        accordionStyle.setScrollableY(false);
        notificationPreferencesPanel.add(accordionStyle).add(new Separator());

        return notificationPreferencesPanel;
    }

}

package app.widget;

import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import events.SizeListener2;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for tabs of the UI toolkit (a Codename One style toolkit that can't be had here): a row of
 * tab buttons over a content pane that shows the selected tab's component. Pressing a tab selects it;
 * selection listeners are told the old and the new index.
 */
public class TabPanel extends Panel {
    private final Panel tabsContainer = new Panel(Layouts.horizontal(), "TabsContainer");
    private final Panel contentPane = new Panel(new LayoutFactory(), "TabsContent");
    private final List<String> titles = new ArrayList<>();
    private final List<Component> contents = new ArrayList<>();
    private final List<SizeListener2> listeners = new ArrayList<>();
    private String tabUIID = "Tab";
    private int selected = -1;

    public TabPanel() {
        super(new RegionLayout());
        super.insert(-1, RegionLayout.NORTH, tabsContainer);
        super.insert(-1, RegionLayout.CENTER, contentPane);
        setUIID("Tabs");
    }

    public void addTab(String title, Component content) {
        int index = titles.size();
        titles.add(title);
        contents.add(content);
        ImageButton tab = new ImageButton(title, tabUIID);
        tab.addActionListener(e -> setSelectedIndex(index));
        tabsContainer.add(tab);
        if (selected < 0) {
            selected = 0;
            contentPane.add(content);
        }
    }

    public String getTabTitle(int index) {
        return titles.get(index);
    }

    public String X8(int index) {
        return getTabTitle(index);
    }

    public int getTabCount() {
        return titles.size();
    }

    public int W8() {
        return getTabCount();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setSelectedIndex(int index) {
        setSelectedIndex(index, false);
    }

    /** Shows the tab's content; the listeners are told when the selection changes. */
    public void setSelectedIndex(int index, boolean slide) {
        // The slide argument is ignored and the content is swapped at once, whereas Codename One's
        // Tabs slides over to the selected tab when it is true.
        if (index < 0 || index >= contents.size()) {
            throw new IndexOutOfBoundsException("Tab " + index + " of " + contents.size());
        }
        int old = selected;
        selected = index;
        contentPane.removeAll();
        contentPane.add(contents.get(index));
        revalidate();
        if (old != index) {
            for (SizeListener2 l : new ArrayList<>(listeners)) {
                l.a(old, index);
            }
        }
    }

    public void k9(int index, boolean slide) {
        setSelectedIndex(index, slide);
    }

    public void addSelectionListener(SizeListener2 l) {
        listeners.add(l);
    }

    public void setTabStyleId(String uiid) {
        tabUIID = uiid;
        for (Component tab : tabsContainer.getChildren()) {
            tab.setUIID(uiid);
        }
    }

    public void m9(String uiid) {
        setTabStyleId(uiid);
    }

    public Panel getContentPane() {
        return contentPane;
    }

    public Panel Z8() {
        return getContentPane();
    }

    public Panel getTabsContainer() {
        return tabsContainer;
    }

    public Panel T8() {
        return getTabsContainer();
    }
}

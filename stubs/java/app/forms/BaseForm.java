package app.forms;

import app.layouts.RegionLayout;
import app.widget.Component;
import app.widget.Form;
import app.widget.Label;
import app.widget.Panel;
import layouts.Layout;

/*
 * Stand-in for a popup (an interaction dialog) of the UI toolkit (a Codename One style toolkit that
 * can't be had here): a title area over a content pane, shown inside the current form's layered pane,
 * so that it is part of the screen while it shows. What is added goes to the content pane.
 */
public class BaseForm extends Panel {
    private final Panel titleArea = new Panel(new RegionLayout(), "DialogTitleArea");
    private final Label title = new Label("", "DialogTitle");
    private final Panel contentPane;
    private boolean animated;
    private boolean disposeOnOutsideTap;

    public BaseForm() {
        this(new RegionLayout());
    }

    public BaseForm(Layout layout) {
        super(new RegionLayout());
        contentPane = new Panel(layout, "DialogContentPane");
        titleArea.add(RegionLayout.CENTER, title);
        super.insert(-1, RegionLayout.NORTH, titleArea);
        super.insert(-1, RegionLayout.CENTER, contentPane);
        setUIID("Dialog");
    }

    public Panel getTitleArea() {
        return titleArea;
    }

    public Panel getTitleBar() {
        return getTitleArea();
    }

    public Panel getContentPane() {
        return contentPane;
    }

    public Panel getContentArea() {
        return getContentPane();
    }

    @Override
    protected void insert(int index, Object constraint, Component c) {
        if (index >= 0) {
            contentPane.addAt(index, c);
        } else if (constraint == null) {
            contentPane.add(c);
        } else {
            contentPane.add(constraint, c);
        }
    }

    @Override
    public void setLayout(Layout layout) {
        contentPane.setLayout(layout);
    }

    @Override
    public Layout getLayout() {
        return contentPane.getLayout();
    }

    @Override
    public void removeAll() {
        contentPane.removeAll();
    }

    /** The content pane holds only this component. */
    public void setBody(Component body) {
        contentPane.removeAll();
        contentPane.add(body);
    }

    public void e6(Component body) {
        setBody(body);
    }

    public void prepareLayout() {
        revalidate();
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setDisposeOnOutsideTap(boolean dispose) {
        // The flag is only stored and nothing here reads it, so a tap outside never closes the
        // popup. The toolkit's dialog disposes on such a tap when the flag is set.
        disposeOnOutsideTap = dispose;
    }

    /** True while the popup is in a form. */
    public boolean isOpened() {
        return getComponentForm() != null;
    }

    /** Takes the popup off the screen, with the container that only held it there. */
    public void dispose() {
        Panel holder = getParent();
        Form form = getComponentForm();
        remove();
        if (holder != null && holder.getComponentCount() == 0 && form != null && holder.getParent() == form.getLayeredPane()) {
            holder.remove();
        }
        if (form != null) {
            form.repaint();
        }
    }

    public void onHide() {
        dispose();
    }

    public void onPause() {
        dispose();
    }

    public void onResume() {
        dispose();
    }

    public void onStart() {
        dispose();
    }

    public void onStop() {
        dispose();
    }
}

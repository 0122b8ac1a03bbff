package app.widget;


import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/*
 * Stand-in for the component selector of the UI toolkit (a Codename One style toolkit that can't be
 * had here): it selects components by a selector, such as ">" for the children of a container, and
 * acts on all of them.
 */
public class BaseDialog {
    private final List<Component> selected;

    private BaseDialog(List<Component> selected) {
        this.selected = selected;
    }

    /** ">" selects the children of the container; any other selector the container itself. */
    public static BaseDialog create(String selector, Panel root) {
        // Selectors that the toolkit would match among the descendants, such as a type or a name,
        // still select only root here, because ">" is the only selector understood.
        return new BaseDialog(">".equals(selector.trim()) ? root.getChildren() : new ArrayList<>(List.of(root)));
    }

    /** Runs r later on the UI thread. */
    public static void runLater(Runnable r) {
        App.getInstance().callSerially(r);
    }

    /** A press on any selected component hands that component to the listener. */
    public BaseDialog onClick(Consumer<Component> l) {
        for (Component c : selected) {
            c.addPointerReleasedListener(e -> l.accept(c));
        }
        return this;
    }
}

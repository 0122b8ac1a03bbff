package theming;

import app.i18n.LocalStrings;
import app.widget.Component;

/* Stand-in for a theme callback of the UI toolkit (a Codename One style toolkit that can't be had here): told of a component that the theme visits. */
public abstract class LocalStringsCallback {
    public LocalStringsCallback(LocalStrings strings) {
    }

    public void visit(Component cmp) {
    }
}

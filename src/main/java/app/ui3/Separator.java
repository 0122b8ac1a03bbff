package app.ui3;

import app.widget.Component;

/**
 * A horizontal line between two parts of a screen; its UIID gives its look.
 */
public class Separator extends Component {
    public Separator() {
        this("Separator");
    }

    public Separator(String uiid) {
        super(uiid);
        setPreferredH(2);
    }
}

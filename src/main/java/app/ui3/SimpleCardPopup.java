/*
 * Minimal popup whose close request runs onResume, which clears shown and fires the close
 * listeners.
 */
package app.ui3;

public class SimpleCardPopup extends BaseCardPopup {
    public SimpleCardPopup() {
        super();
    }

    @Override
    public void onCloseRequested() {
        onResume();
    }
}

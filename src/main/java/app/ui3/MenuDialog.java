/*
 * Popup that answers a close request by stopping itself through the inherited onStop.
 */
package app.ui3;

public class MenuDialog extends BaseCardPopup{
    @Override
    protected void onCloseRequested() {
        onStop();
    }

}

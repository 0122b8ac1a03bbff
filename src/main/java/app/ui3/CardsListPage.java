/*
 * Card popup that answers a close request by calling onStart.
 */
package app.ui3;

public class CardsListPage extends BaseCardPopup {
    @Override
    public void onCloseRequested() {
        onStart();
    }
}

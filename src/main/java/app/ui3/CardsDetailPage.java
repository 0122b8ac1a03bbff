/*
 * Card popup that hides its title bar and calls onPause when a close is requested.
 */
package app.ui3;

public class CardsDetailPage extends BaseCardPopup {
    public CardsDetailPage() {
        getTitleBar().hide();
    }

    @Override
    protected void onCloseRequested() {
        onPause();
    }
}

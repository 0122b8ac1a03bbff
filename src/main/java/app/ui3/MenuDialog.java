package app.ui3;

public class MenuDialog extends BaseDialog{
    /**
     * A close request is handled by calling onStop.
     */
    @Override
    protected void onCloseRequested() {
        onStop();
    }

}

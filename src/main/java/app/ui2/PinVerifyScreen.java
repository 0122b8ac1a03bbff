package app.ui2;

import app.login.LoginScreenBase;
import app.login.PinEntryScreen;
import app.station.SwipeDirection;

/**
 * Checks a PIN that has just been set as if the user had typed it on the PIN screen: a good PIN
 * leads on to the screen that follows the PIN.
 */
public class PinVerifyScreen extends PinEntryScreen {
    private final app.activation.PinEntryScreen handler;
    private final String pin;

    public PinVerifyScreen(app.activation.PinEntryScreen handler, LoginScreenBase parent, String pin) {
        super(parent, null);
        this.handler = handler;
        this.pin = pin;
    }

    public void showWithTransition(int top, int bottom, int left, int right, SwipeDirection direction) {
        show();
        handler.call(this, pin);
    }
}

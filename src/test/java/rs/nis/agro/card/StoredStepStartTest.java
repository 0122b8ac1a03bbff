package rs.nis.agro.card;

import static org.junit.Assert.assertTrue;

import app.login.PinEntryScreen;
import app.sync.PingThread;
import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1 on a phone where onboarding stopped at the PIN: the stored step opens its own screen; a user is stored. */
@RunWith(RobolectricTestRunner.class)
public class StoredStepStartTest {

    @Test
    public void storedStepOpensItsScreen() throws Exception {
        Phone.storeStep(AppSettings.OnboardingStep.ENTER_PIN, "en");
        Phone.storeUser("41000001");

        Device device = new Device(System.out);
        device.start();
        device.command("wait 1500");
        device.settle();
        assertTrue(AppSettings.getInstance().getCurrentScreen() instanceof PinEntryScreen);

        // A logged-in user: stopping and resuming the app starts the ping again.
        device.command("stop");
        device.settle();
        device.command("resume");
        device.settle();
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof PingThread));
    }
}

package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.login.DriverLoginScreen;
import app.screens.SplashScreen;
import app.sync.PingThread;
import app.widget.App;
import app.widget.Form;
import data.store.DatabaseManager;
import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1 on a fresh install (each test class runs in its own JVM, so the app starts once here). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallShowsSplashThenDriverLoginAndResumesItsForm() {
        Device device = new Device(System.out);
        device.start();
        assertTrue(App.getInstance().getCurrent() instanceof SplashScreen);

        device.command("wait 1500");
        device.settle();
        assertTrue(AppSettings.getInstance().getCurrentScreen() instanceof DriverLoginScreen);
        assertEquals("sr", DatabaseManager.getInstance().languagesTable.getSelected().getCode());
        assertEquals(AppSettings.OnboardingStep.START_MOB_ACTIVATION, AppSettings.getInstance().getFirstStep());
        assertEquals(AppSettings.UserPosition.DRIVER, AppSettings.getInstance().getUserPosition());

        Form login = App.getInstance().getCurrent();
        device.command("stop");
        device.settle();
        device.command("resume");
        device.settle();
        assertSame(login, App.getInstance().getCurrent());
        // No one has logged in, so the resume starts no ping.
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof PingThread));
    }
}

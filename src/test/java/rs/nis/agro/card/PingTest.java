/*
 * Logs in, sends one analytics event by hand and checks that the portal got login and then
 * enter_pin, marked as android. Then, with FailingPortal in place, it calls startPing with the
 * user inactive, then active, then answered with 401, counting portal calls and refreshes. Each
 * new worker is found by comparing sets of live PingThreads.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsReporter;
import app.login.DriverLoginScreen;
import app.state.SessionState;
import app.sync.PingThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** B1 and the analytics: the login's and the PIN's events reach the portal; the ping runs while logged in, a 401 stops it. */
@RunWith(RobolectricTestRunner.class)
public class PingTest {

    @Test
    public void pingRunsWhileLoggedInAndStopsOn401() throws Exception {
        Phone phone = new Phone().start();
        phone.logIn();
        assertFalse(pingers().isEmpty());
        AnalyticsReporter.sendMobileAnalytic(AnalyticsReporter.ActionType.ENTER_PIN);
        List<Map<String, Object>> events = Phone.PORTAL.analytics();
        assertEquals(List.of("login", "enter_pin"), events.stream().map(e -> e.get("mobileActionType")).collect(Collectors.toList()));
        assertEquals("android", events.get(0).get("mobileOperatingSystem"));

        try (FailingPortal portal = new FailingPortal()) {
            // An inactive user makes startPing send nothing, so the count stays 0.
            SessionState.getInstance().getCurrentUser().setCurrentlyActive(false);
            PingThread.getInstance().startPing();
            phone.run("wait 300");
            assertEquals(0, portal.calls.get());
            // Logged in, a new worker pings at once (and then waits a minute).
            SessionState.getInstance().getCurrentUser().setCurrentlyActive(true);
            PingThread.getInstance().startPing();
            phone.run("wait 300");
            assertEquals(1, portal.calls.get());

            // A 401 that no refresh mends: the driver login shows and the worker ends.
            portal.status = 401;
            Set<Thread> before = pingers();
            PingThread.getInstance().startPing();
            // The new worker is the PingThread that was absent from the set taken just before
            // startPing.
            Thread worker = pingers().stream().filter(t -> !before.contains(t)).findFirst().get();
            worker.join(5000);
            assertFalse(worker.isAlive());
            // The 401 adds one more ping call and one refresh attempt, after which the worker ends
            // within the 5 s join.
            assertEquals(2, portal.calls.get());
            assertEquals(1, portal.refreshes.get());
            phone.run("wait 200");
            assertTrue(phone.screen() instanceof DriverLoginScreen);
        }
    }

    private static Set<Thread> pingers() {
        // Returns every live thread that is a PingThread, found by scanning the keys of the
        // all-threads stack trace map.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof PingThread).collect(Collectors.toSet());
    }
}

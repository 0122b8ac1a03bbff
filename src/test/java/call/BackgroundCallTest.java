/*
 * Runs a BackgroundCall whose doWork and doCall both throw, with System.err redirected into a
 * buffer. The latch proves doCall still runs after doWork fails. callSeriallyAndWait then drains
 * App's serial queue so any pending logging is done before the buffer is read. The check is that
 * the doCall exception appears with an [ERROR] prefix.
 */
package call;

import static org.junit.Assert.assertTrue;

import app.screen.NavScreen;
import app.widget.App;
import app.widget.Panel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BackgroundCallTest {

    @Test
    public void failedWorkAndFailedResultAreBothLogged() throws Exception {
        CountDownLatch called = new CountDownLatch(1);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush keeps the buffer complete when it is read. The finally block restores the real
        // stream even if a wait or assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            new BackgroundCall() {
                protected Object doWork(Object o) {
                    throw new IllegalStateException("work failed");
                }

                protected void doCall(Object o, NavScreen screen, Panel panel) {
                    called.countDown();
                    throw new IllegalArgumentException("no result");
                }

                protected String getCallKey() {
                    return "test";
                }
            }.callAsync(null, null, null);
            // The bounded wait fails the test after five seconds if doCall never runs, instead of
            // hanging.
            assertTrue(called.await(5, TimeUnit.SECONDS));
            App.getInstance().callSeriallyAndWait(() -> { });
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(), log.toString().contains("[ERROR] java.lang.IllegalArgumentException: no result"));
    }
}

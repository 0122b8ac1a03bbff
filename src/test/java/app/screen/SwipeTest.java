/*
 * Fires synthetic drags on a form and checks the directions a SwipeDetector reports, and the
 * refresh a NavScreen makes for a pull down from the top edge. All UI work runs inside
 * callSeriallyAndWait, and settle waits for transitions to finish before anything is counted.
 */
package app.screen;

import static org.junit.Assert.assertEquals;

import app.widget.App;
import app.widget.Form;
import com.codename1.impl.android.CodenameOneActivity;
import gestures.SwipeEvents.Direction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Swipes on a screen's form (1080 x 1920): their direction, and the refresh that a pull down from the top edge asks. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTest {

    @Test
    public void anUpwardSwipeFromTheBottomEdgeIsAnEdgeSwipe() {
        Form form = new Form();
        List<Direction> heard = new CopyOnWriteArrayList<>();
        App.getInstance().callSeriallyAndWait(() -> {
            form.show();
            new SwipeDetector(form).addListener(heard::add);
            // Both drags move up, by 1800 and 900 px; only the one starting at 1900, close to the
            // bottom of the 1920 px form, is reported as an edge swipe.
            form.fireDragListeners(540, 1900, 540, 100);
            form.fireDragListeners(540, 1000, 540, 100);
        });
        assertEquals(List.of(Direction.BOTTOM_EDGE, Direction.BOTTOM), heard);
    }

    @Test
    public void aTopEdgeSwipeRefreshesOnceAfterTheScreenIsShownAgain() throws Exception {
        Robolectric.buildActivity(CodenameOneActivity.class).create();
        AtomicInteger refreshes = new AtomicInteger();
        // prepareContent is overridden to count refreshes; the other hooks do nothing.
        NavScreen screen = new NavScreen(null) {
            protected Form createForm() {
                return new Form();
            }

            protected void bindForm() {
            }

            protected void prepareContent() {
                refreshes.incrementAndGet();
            }

            public void onHistoryEmpty() {
            }

            public void onFirstEntry(String first) {
            }

            public void onEntryShown(String action) {
            }
        };
        App.getInstance().callSeriallyAndWait(() -> {
            screen.show();
            screen.navigateBack(NavScreen.SlideDirection.FROM_LEFT);
            screen.navigateBack(NavScreen.SlideDirection.FROM_LEFT);
        });
        settle();
        // Refreshes caused by showing and navigating are discarded, so only the swipe is counted.
        refreshes.set(0);
        // Starting at y 50 and dragging 1450 px down is a pull from the top edge, and it must
        // cause exactly one refresh.
        App.getInstance().callSeriallyAndWait(() -> screen.getForm().fireDragListeners(540, 50, 540, 1500));
        settle();
        assertEquals(1, refreshes.get());
    }

    private static void settle() throws InterruptedException {
        // The sleep lets animations and delayed work finish; the empty call then flushes whatever
        // they queued on the EDT.
        Thread.sleep(500);
        App.getInstance().callSeriallyAndWait(() -> { });
    }
}

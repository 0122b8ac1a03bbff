/*
 * Nothing here asks a device: density and platform name are fixed, native editing and the
 * background state do nothing, and phone actions reach only the Host or standard output.
 */
package app.widget;

import app.content.ContentInfo;
import app.format.DateFormatter;
import app.format.LocaleDateFormatter;
import app.platform.Renderer;
import app.ui.util.ImageEncoder;
import app.ui.util.PngImageEncoder;
import events.EventHandler;
import geom.LayoutParamsBuilder;
import logging.Logger;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/*
 * Stand-in for the display of the UI toolkit (a Codename One style toolkit that can't be had here).
 * It owns the one UI thread: every "run on the UI thread" spelling queues a Runnable there, in order.
 * It keeps the current form, the display size (system properties display.width and display.height,
 * 1080 x 1920 by default) and the properties, and hands dial, mail, URLs and navigation to the host.
 */
public class App {

    /** What the app hands to the phone: dial, mail, open a URL, navigation. */
    public interface Host {
        void handOff(String action, String target);
    }

    /** Native text editing as the text fields call it; nothing edits natively here. */
    public static class Platform {
        public void updateEditorText(Component cmp, String text) {
        }
    }

    public static Renderer defaultRenderer = new Renderer();
    public static Platform platform = new Platform();

    private static final App INSTANCE = new App();
    private static volatile boolean initialized;
    private static Host host;

    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Thread uiThread;
    private final Map<String, String> properties = new HashMap<>();
    private final List<EventHandler> eventHandlers = new ArrayList<>();
    private volatile Form currentForm;
    private Component editing;
    private volatile int running;
    private volatile int userWaits;
    private boolean animating;
    private Object mode;
    private final ImageEncoder imageEncoder = new PngImageEncoder();
    private final DateFormatter dateFormatter = new LocaleDateFormatter();

    private App() {
        uiThread = new Thread(this::loop, "UI thread");
        uiThread.setDaemon(true);
        uiThread.start();
    }

    public static App getInstance() {
        return INSTANCE;
    }

    public static App current() {
        return getInstance();
    }

    public static App instance() {
        return getInstance();
    }

    public static App getDisplay() {
        return getInstance();
    }

    public ImageEncoder getImageEncoder() {
        return imageEncoder;
    }

    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    /** What a map keeps for the value: a soft reference, which the memory may take back. */
    public Object toStoredValue(Object value) {
        return new SoftReference<>(value);
    }

    /** The value behind what toStoredValue gave, or null once it was taken back. */
    public Object fromStoredValue(Object stored) {
        return ((Reference<?>) stored).get();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Like waitUntil, for a wait on the user's answer: meanwhile the UI thread counts as idle
     * when nothing else is queued or running.
     */
    public void waitForUser(BooleanSupplier done) {
        boolean onUi = isEdt();
        if (onUi) {
            userWaits++;
        }
        try {
            waitUntil(done);
        } finally {
            if (onUi) {
                userWaits--;
            }
        }
    }

    /** True when nothing is queued for the UI thread and it runs nothing but waits for the user. */
    public boolean isIdle() {
        return queue.isEmpty() && running == userWaits;
    }

    /** Called by the port when the activity first resumes. */
    public static void init(Object context) {
        initialized = true;
    }

    public static void setHost(Host h) {
        host = h;
    }

    private void loop() {
        while (true) {
            try {
                runTask(queue.take());
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void runTask(Runnable r) {
        running++;
        try {
            r.run();
        } catch (Throwable t) {
            Logger.error(t);
        } finally {
            running--;
        }
    }

    /**
     * Keeps the UI thread's queue running while the caller waits: on the UI thread the queued tasks
     * run here until done says so, on any other thread it waits.
     */
    public void waitUntil(BooleanSupplier done) {
        boolean onUi = isEdt();
        while (!done.getAsBoolean()) {
            try {
                if (onUi) {
                    Runnable r = queue.poll(10, TimeUnit.MILLISECONDS);
                    if (r != null) {
                        runTask(r);
                    }
                } else {
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void callSerially(Runnable r) {
        queue.add(r);
    }

    public void runLater(Runnable r) {
        callSerially(r);
    }

    public void runOnUiThread(Runnable r) {
        callSerially(r);
    }

    public void invokeLater(Runnable r) {
        callSerially(r);
    }

    public void invokeSerially(Runnable r) {
        callSerially(r);
    }

    public void post(Runnable r) {
        callSerially(r);
    }

    public void runOnUi(Runnable r) {
        callSerially(r);
    }

    /** Runs r on the UI thread and returns once it has run. */
    public void callSeriallyAndWait(Runnable r) {
        callSeriallyAndWait(r, Integer.MAX_VALUE);
    }

    /** Waits at most timeout ms for r to have run. */
    public void callSeriallyAndWait(Runnable r, int timeout) {
        if (isEdt()) {
            r.run();
            return;
        }
        final boolean[] done = new boolean[1];
        callSerially(() -> {
            try {
                r.run();
            } finally {
                done[0] = true;
            }
        });
        long end = timeout == Integer.MAX_VALUE ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
        waitUntil(() -> done[0] || System.currentTimeMillis() >= end);
    }

    public void runOnUiWait(Runnable r) {
        callSeriallyAndWait(r);
    }

    public boolean isEdt() {
        return Thread.currentThread() == uiThread;
    }

    public boolean isEventThread() {
        return isEdt();
    }

    public Form getCurrent() {
        return currentForm;
    }

    public Form getCurrentForm() {
        return currentForm;
    }

    void setCurrent(Form f) {
        currentForm = f;
    }

    /** Runs the animations of the current form on the UI thread, a frame every 20 ms, while it has any. */
    synchronized void startAnimations() {
        if (animating) {
            return;
        }
        animating = true;
        Thread t = new Thread(() -> {
            final boolean[] more = {true};
            while (more[0]) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
                callSeriallyAndWait(() -> {
                    Form f = currentForm;
                    more[0] = f != null && f.animate();
                });
            }
            synchronized (this) {
                animating = false;
            }
        }, "animations");
        t.setDaemon(true);
        t.start();
    }

    public int getDisplayWidth() {
        return Integer.getInteger("display.width", 1080);
    }

    public int getScreenWidth() {
        return getDisplayWidth();
    }

    public int getDisplayHeight() {
        return Integer.getInteger("display.height", 1920);
    }

    public LayoutParamsBuilder getScreenSize() {
        return new LayoutParamsBuilder(getDisplayWidth(), getDisplayHeight());
    }

    /** Millimetres to pixels at the 420 dpi of the stand-in display. */
    public int toPixels(float mm) {
        // A device display converts with its own density, but here 1 mm always gives round(420 /
        // 25.4) = 17 pixels.
        return Math.round(mm * 420 / 25.4f);
    }

    /** A material icon of the display's font, as a plain image of 48 x 48. */
    public Image getImage(int icon, boolean selected) {
        return Image.createImage(48, 48, selected ? 0xff1565c0 : 0xff9e9e9e);
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getPlatformName() {
        // Fixed to the Android platform name, whatever system the code runs on.
        return "and";
    }

    public app.db.Database createDatabase(String name) {
        return new app.db.SqliteDatabase(name);
    }

    public boolean supportsCustomPaths() {
        return false;
    }

    public boolean isSimulator() {
        return false;
    }

    public boolean isNativeInputEnabled() {
        return false;
    }

    public boolean isEditing(Component c) {
        return c != null && c == editing;
    }

    public void editString(Component c) {
        // Only remembers the component; no native editor opens and no text comes back from one.
        editing = c;
    }

    public void stopEditing(Component c) {
        if (editing == c) {
            editing = null;
        }
    }

    public void refreshComponent(Component c) {
        c.repaint();
    }

    public boolean shouldRenderSelection(Object list) {
        return true;
    }

    public void setMode(Object mode) {
        this.mode = mode;
    }

    public void setThreadPriority(int priority) {
        uiThread.setPriority(priority);
    }

    public boolean hasBackground() {
        return false;
    }

    /**
     * Ignored here, so hasBackground stays false.
     */
    public void setBackground(boolean background) {
    }

    /** Pointer events of the whole display, as the device delivers them. */
    public void addEventHandler(EventHandler l) {
        eventHandlers.add(l);
    }

    public void removeEventHandler(EventHandler l) {
        eventHandlers.remove(l);
    }

    private static void handOff(String action, String target) {
        if (host != null) {
            host.handOff(action, target);
        } else {
            // With no Host set, phone actions are only printed and never carried out.
            System.out.println("[phone] " + action + " " + target);
        }
    }

    public void dial(String number) {
        handOff("dial", number);
    }

    public void call(String number) {
        dial(number);
    }

    public void sendMail(String[] recipients, String subject, ContentInfo body) {
        // body is ignored here: only the recipients and the subject reach the host.
        handOff("mail", String.join(",", recipients) + (subject.isEmpty() ? "" : " " + subject));
    }

    public void openUrl(String url) {
        handOff("open", url);
    }

    public void openNavigation(double latitude, double longitude) {
        handOff("navigate", latitude + "," + longitude);
    }
}

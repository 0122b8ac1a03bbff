package app.ui.util;

import app.widget.Form;
import animation.TimerListener;

import app.widget.App;
import app.widget.DisplayItem;

/**
 * Runs a callback on a timer that is driven by the animation of a
 * <code>BaseLookupField</code>. An instance of this class is initialized with
 * a Runnable whose run method will be invoked after the specified timeout.
 *
 * Note: this class does not execute the Timer in the background, the timer
 * only advances while it is registered with the component.
 */
public class FormTimer {

    private Runnable callback;
    private Form owner;
    private int intervalMs;
    /**
     * Holds the repeat argument given to start. When true the ticker stays registered after
     * firing; when false it is deregistered on the first firing.
     */
    private boolean repeat;
    private long lastRunTime;
    private TimerTick ticker = new TimerTick();

    /**
     * Constructs a timer with the given callback runnable
     * @param callback the runnable invoked when the timer fires
     */
    public FormTimer(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Constructs a timer with the given callback runnable that starts right away
     * @param callback the runnable that receives the callback
     * @return an instance of the timer class
     */
    public static FormTimer schedule(int time, boolean repeat, Runnable callback) {
        // Binds the timer to whatever form is current at call time, and start needs that form to
        // be non-null.
        FormTimer t = new FormTimer(callback);
        t.start(time, repeat, App.getInstance().getCurrent());
        return t;
    }

    /**
     * Initializes the schedule
     *
     * @param time Time between events
     * @param repeat Defines whether the timer is a one shot or repeat timer
     * @param f the component this timer will be bound to
     */
    public void start(int time, boolean repeat, Form f) {
        // The interval is counted from here, so the first firing comes at least time ms after
        // start.
        lastRunTime = System.currentTimeMillis();
        this.intervalMs = time;
        this.repeat = repeat;
        this.owner = f;
        // The timer advances only while the owner keeps animating this ticker.
        f.registerAnimated(ticker);
    }

    /**
     * Fires at most once per animate call. The next interval starts at the firing time, so late
     * ticks push later firings back rather than catching up.
     */
    void tick() {
        long now = System.currentTimeMillis();
        if (now - lastRunTime >= intervalMs) {
            if (!repeat) {
                owner.deregisterAnimated(ticker);
            }
            lastRunTime = now;
            ticker.run();
        }
    }

    class TimerTick implements Runnable, TimerListener  {

        @Override
        public boolean animate() {
            tick();
            return false;
        }

        @Override
        public void paint(DisplayItem parent) {

        }

        @Override
        public void run() {
            if (callback != null) callback.run();
        }
    }
}

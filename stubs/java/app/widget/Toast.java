package app.widget;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the toast bar of the UI toolkit (a Codename One style toolkit that can't be had here): a
 * message with an icon character that shows for some milliseconds at the bottom of the screen.
 */
public class Toast {
    private static final Toast BAR = new Toast("", (char) 0, 0);
    private static final List<Toast> SHOWING = new ArrayList<>();

    private final String message;
    private final char icon;
    private final int duration;

    private Toast(String message, char icon, int duration) {
        this.message = message;
        this.icon = icon;
        this.duration = duration;
    }

    public static Toast getInstance() {
        return BAR;
    }

    /** A message to show; show() shows it. */
    public static Toast showMessage(String message, char icon, int duration) {
        // This only builds the message and shows nothing until show() is called on the result,
        // whereas Codename One's ToastBar.showMessage puts the message on screen at once.
        return new Toast(message, icon, duration);
    }

    public static Toast make(String message, char icon, int duration) {
        return showMessage(message, icon, duration);
    }

    public static Toast create(String message, char icon) {
        return showMessage(message, icon, 2000);
    }

    /** Shows the message at once. */
    public static Toast show(String message, char icon, int duration) {
        Toast t = showMessage(message, icon, duration);
        t.show();
        return t;
    }

    public void show() {
        synchronized (SHOWING) {
            SHOWING.add(this);
        }
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(duration);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (SHOWING) {
                SHOWING.remove(this);
            }
        }, "toast");
        t.setDaemon(true);
        t.start();
    }

    /** Hiding the bar takes every message off the screen. */
    public void setVisible(boolean visible) {
        if (!visible) {
            synchronized (SHOWING) {
                SHOWING.clear();
            }
        }
    }

    /** The messages on the screen now. */
    public static List<String> getMessages() {
        synchronized (SHOWING) {
            List<String> out = new ArrayList<>();
            for (Toast t : SHOWING) {
                out.add(t.message);
            }
            return out;
        }
    }
}

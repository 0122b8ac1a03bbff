package rs.nis.agro.card;

import app.screen.NavScreen;
import app.widget.BaseTextField;
import app.widget.Component;
import app.widget.Panel;
import device.Device;
import portal.PortalServer;

/**
 * Test helper: the portal API stand-in on a free port and the app on the device stand-in, used
 * through the screens as a user would (each test class runs in a JVM of its own, so one app).
 */
public class Phone {

    public static final PortalServer PORTAL = PortalServer.start(0);

    static {
        System.setProperty("portal.baseUrl", "http://127.0.0.1:" + PORTAL.getPort());
    }

    public final Device device = new Device(System.out);

    /** Starts the app and waits past the splash. */
    public Phone start() {
        device.start();
        run("wait 1500");
        return this;
    }

    /** Device commands, each followed by waiting until the app is idle. */
    public void run(String... commands) {
        for (String command : commands) {
            device.command(command);
            device.settle();
        }
    }

    public void tap(String text) {
        device.tap(device.find(text));
        device.settle();
    }

    /** Types into the field whose placeholder (or own text) shows the given text. */
    public void type(String placeholder, String text) {
        Component c = device.find(placeholder);
        if (!(c instanceof BaseTextField)) {
            for (Component sibling : ((Panel) c.getParent()).getChildren()) {
                if (sibling instanceof BaseTextField) {
                    c = sibling;
                }
            }
        }
        device.type(c, text);
        device.settle();
    }

    public NavScreen screen() {
        return AppSettings.getInstance().getHandler();
    }

    /** J2: the driver login with a farm number and the phone field's digits. */
    public void requestCode(String farm, String phoneDigits) {
        type("Farm number", farm);
        type("Phone number", phoneDigits);
        tap("SEND ACTIVATION CODE VIA SMS");
    }

    /** J2 to J5 for the seed's first driver, ending on the PIN definition. */
    public void activate() {
        requestCode("100001", "41000001");
        type("Activation code", PORTAL.lastSmsCode("+381641000001"));
        tap("ACTIVATION ACCOUNT");
        tap("I agree to the terms of use");
        tap("Yes");
        tap("YOU CONFIRM");
    }

    /** J2 to J6: activated, PIN 1234 defined, on the home screen. */
    public void logIn() {
        activate();
        type("Enter a new PIN", "1234");
        type("Confirm the new PIN", "1234");
        tap("SAVE PIN");
    }

    /** The components on the screen (its dialogs and popups included) that pass the test, in tree order. */
    public java.util.List<Component> findAll(java.util.function.Predicate<Component> test) {
        java.util.List<Component> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<Component> todo = new java.util.ArrayDeque<>(device.screen());
        while (!todo.isEmpty()) {
            Component c = todo.pollFirst();
            if (test.test(c)) {
                found.add(c);
            }
            if (c instanceof Panel && c.isVisible()) {
                java.util.List<Component> children = new java.util.ArrayList<>(((Panel) c).getChildren());
                java.util.Collections.reverse(children);
                children.forEach(todo::addFirst);
            }
        }
        return found;
    }
}

/*
 * Runs the app on a Device and drives it through its screens by visible text and icon names. A
 * PortalServer is started once per class load, and the app reads its address from the
 * portal.baseUrl property. Every action is followed by settle, so the next lookup sees the app
 * idle. The static store methods prepare preferences and the database before start, as an earlier
 * run would leave them. activate and logIn go through the onboarding screens in order, from the
 * driver login to the home screen.
 */
package rs.nis.agro.card;

import app.screen.NavScreen;
import app.widget.BaseTextField;
import app.widget.App;
import app.widget.Component;
import app.widget.Label;
import app.widget.Panel;
import device.Device;
import portal.PortalServer;

/**
 * Test helper: the portal API stand-in on a free port and the app on the device stand-in, used
 * through the screens as a user would (each test class runs in a JVM of its own, so one app).
 */
public class Phone {

    /**
     * Static initializers run in text order, so this server exists before the block below reads
     * its port.
     */
    public static final PortalServer PORTAL = PortalServer.start(0);

    static {
        // The property is set during class loading, before start, so the app's first portal
        // request already goes to this server.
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
            // Settling after each command means a wait or a location fix is fully handled before
            // the next command runs.
            device.command(command);
            device.settle();
        }
    }

    public void tap(String text) {
        // find throws IllegalArgumentException when no component shows the text, which tests use
        // as a presence check.
        device.tap(device.find(text));
        device.settle();
    }

    /** Types into the field whose placeholder (or own text) shows the given text. */
    public void type(String placeholder, String text) {
        Component c = device.find(placeholder);
        // When the text belongs to a label, the field is looked up among the label's siblings, and
        // the last BaseTextField there wins. If there is no such sibling, the found component
        // itself is typed into.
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
        return AppSettings.getInstance().getCurrentScreen();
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
        // The code is looked up by the full international number, while the form received only the
        // local digits.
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
    /** The texts that the screen shows, in order, joined by spaces. */
    public String texts() {
        java.util.List<Component> all = new java.util.ArrayList<>();
        // Every form on the screen is walked, so dialogs and popups count too; components without
        // text are skipped.
        for (app.widget.Form f : device.screen()) {
            Device.collect(f, all);
        }
        StringBuilder sb = new StringBuilder();
        for (Component c : all) {
            String t = Device.text(c);
            if (t != null && !t.isEmpty()) {
                sb.append(t).append(' ');
            }
        }
        return sb.toString();
    }
    /**
     * Before the start: what an earlier run's onboarding left on the phone for a seed driver (farm
     * number, full phone number) with the given PIN: the portal's tokens, the PIN-encrypted secret,
     * the PIN step, the accepted terms version and the selected language.
     */
    public static void storeActivatedDriver(String farm, String phoneNumber, String pin, String termsVersion) throws Exception {
        // The activation is done directly against the portal to get real tokens, which are then
        // written under the app's own preference keys. commit writes synchronously, so the next
        // start reads them.
        org.json.JSONObject start = post("security/startMobileActivation",
                new org.json.JSONObject().put("phoneNumber", phoneNumber).put("cardNumber", farm));
        org.json.JSONObject tokens = post("security/confirmMobileActivation", new org.json.JSONObject()
                .put("activationRequestId", start.getString("activationRequestId"))
                .put("activationCode", PORTAL.lastSmsCode(phoneNumber))).getJSONObject("accessTokenData");
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String card = "rs.nis.agro.card.l.i.a";
        context.getSharedPreferences("preferences", android.content.Context.MODE_PRIVATE).edit()
                .putString(card + "accessToken", tokens.getString("accessToken"))
                .putString(card + "refreshToken", tokens.getString("refreshToken"))
                .putString(card + "farmNumber", farm)
                .putString(card + "phoneNo", phoneNumber)
                .putString(card + "encryptedCardNo", app.state.CryptoUtil.encrypt(farm, pin, pin))
                .putString("activityAfterEnterPin", AppSettings.Screen.MAPS.toString())
                .putString("IAgreeVersionTOS", termsVersion)
                .putString("userPosition", AppSettings.UserPosition.DRIVER.toString())
                .commit();
        // ENTER_PIN makes the next start open the PIN entry, with language sr selected.
        storeStep(AppSettings.OnboardingStep.ENTER_PIN, "sr");
    }

    /** Before the start: the onboarding step an earlier run stopped at, with a selected language. */
    public static void storeStep(AppSettings.OnboardingStep step, String language) throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences("preferences", android.content.Context.MODE_PRIVATE).edit()
                .putString("firstActivity", step.toString()).commit();
        android.database.sqlite.SQLiteDatabase db = context.openOrCreateDatabase("oblaNexDb", android.content.Context.MODE_PRIVATE, null);
        try (java.io.InputStream in = Phone.class.getResourceAsStream("/setup.sql")) {
            // Comments from -- to the end of a line are removed and the script is split at every
            // semicolon, so no statement may hold a semicolon or -- inside a literal. Blank pieces
            // are skipped.
            for (String statement : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replaceAll("--[^\n]*", "").split(";")) {
                if (!statement.isBlank()) {
                    db.execSQL(statement);
                }
            }
        }
        // Marks the row of the given language code as selected.
        db.execSQL("UPDATE languages SET selected = 1 WHERE code = ?", new Object[] {language});
        db.close();
    }

    /** Before the start: a logged-in user row, as a run that stored one would leave (onboarding writes none). */
    public static void storeUser(String user) {
        android.database.sqlite.SQLiteDatabase db = org.robolectric.RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("oblaNexDb", android.content.Context.MODE_PRIVATE, null);
        db.execSQL("INSERT INTO userdata (\"user\", currentlyActive) VALUES (?, 1)", new Object[] {user});
        db.close();
    }

    private static org.json.JSONObject post(String path, org.json.JSONObject body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("portal.baseUrl") + "/v2/web-portal-api-web/rest/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The first shown label with the named icon (the header bell, say), breadth first. */
    public Label withIcon(String icon) {
        // The walk is breadth first from the screen's forms and does not visit children of hidden
        // panels, so the first match is the shallowest visible one. No match throws
        // IllegalArgumentException.
        java.util.ArrayDeque<Component> todo = new java.util.ArrayDeque<>(device.screen());
        for (Component c; (c = todo.poll()) != null; ) {
            if (c instanceof Label && ((Label) c).getIcon() != null && icon.equals(((Label) c).getIcon().getName())) {
                return (Label) c;
            }
            if (c instanceof Panel && c.isVisible()) {
                todo.addAll(((Panel) c).getChildren());
            }
        }
        throw new IllegalArgumentException("no icon " + icon);
    }

    /** Taps the image button that shows the given icon (or the button laid over it). */
    public void tapIcon(String icon) {
        device.tap(withIcon(icon));
        device.settle();
    }

    /** J11: the hamburger, then the menu row showing the text (its button lies under the text). */
    public void menu(String item) {
        tapIcon("mainMenuIcon.png");
        tap(item);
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
                // Children are pushed to the front in reverse, so they come out in their own order
                // before the remaining siblings. For example, A, B, C reversed to C, B, A and each
                // added first leaves A, B, C at the head, giving a depth-first walk.
                java.util.List<Component> children = new java.util.ArrayList<>(((Panel) c).getChildren());
                java.util.Collections.reverse(children);
                children.forEach(todo::addFirst);
            }
        }
        return found;
    }
}

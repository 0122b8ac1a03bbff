/*
 * Holds the steps the card tests share. A farm's driver is logged in through activation, terms and
 * PIN, optionally as manager, then walked from home to a card search and into a card's details.
 * Lookups walk every form on the device depth first, keeping visible components only and skipping
 * the children of hidden panels. screen() renders that list as one Device.describe line per
 * component, and tests search it for quoted texts. Every tap and every typing is followed by
 * settle(), so the next lookup sees the screen it produced.
 */
package rs.nis.agro.card;

import app.login.DriverLoginScreen2;
import app.login.GeneratePinScreen;
import app.login.TermsOfUseScreen;
import app.screens.ProductFilterView;
import app.widget.BaseTextField;
import app.widget.Component;
import app.widget.Form;
import app.widget.ImageButton;
import app.widget.Label;
import app.widget.Panel;
import device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Steps of the card tests (issue 12): a manager's way to a card, and taps on what shows no text. */
final class CardSteps {

    private CardSteps() {
    }

    /** The seed's first driver on the home screen, with the stored user position MANAGER. */
    static Phone manager() {
        // Farm and phone digits of the first seeded driver.
        Phone p = logIn("100001", "41000001");
        AppSettings.getInstance().setUserPosition(AppSettings.UserPosition.MANAGER);
        return p;
    }

    /** J2 to J6 for a farm's driver (PIN 1234), waiting for each screen: a busy machine can outlast the device's settling. */
    static Phone logIn(String farm, String phoneDigits) {
        Phone p = new Phone().start();
        p.requestCode(farm, phoneDigits);
        await(p, DriverLoginScreen2.class);
        // The activation code is read from the portal's record of SMS sent to the full number,
        // built from a fixed prefix and the digits, e.g. "41000001" gives "+381641000001".
        p.type("Activation code", Phone.PORTAL.lastSmsCode("+3816" + phoneDigits));
        p.tap("ACTIVATION ACCOUNT");
        await(p, TermsOfUseScreen.class);
        p.tap("I agree to the terms of use");
        p.tap("Yes");
        p.tap("YOU CONFIRM");
        await(p, GeneratePinScreen.class);
        p.type("Enter a new PIN", "1234");
        p.type("Confirm the new PIN", "1234");
        p.tap("SAVE PIN");
        // The home screen is the last wait: the returned phone is ready for the card steps.
        await(p, ProductFilterView.class);
        return p;
    }

    /** Waits up to 20 s for the screen. */
    static void await(Phone p, Class<?> screen) {
        // 200 rounds of 100 ms give 20 s; on timeout it returns without failing, and the next step
        // then fails on the wrong screen.
        for (int i = 0; i < 200 && !screen.isInstance(p.screen()); i++) {
            p.run("wait 100");
        }
    }

    /** From the home screen: QR code, "select card", a search by the last four digits. */
    static void search(Phone p, String lastDigits) {
        p.tap("QR code");
        p.tap("qr_code_select_card");
        type(p, "Enter last 4 digits", lastDigits);
        tap(p, icon(p, "search.png"));
    }

    /** From the home screen to the details of the card found by its last four digits. */
    static void openCard(Phone p, String lastDigits, String name) {
        // The row is found only after the search results have settled, by the name shown in it.
        search(p, lastDigits);
        tapRow(p, name);
    }

    /** Every visible component on the screen, one per line as the device shows it. */
    static String screen(Phone p) {
        StringBuilder sb = new StringBuilder();
        for (Component c : all(p)) {
            sb.append(Device.describe(c)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Parents come before their children and forms in the device's order, so find() returns the
     * first match in that order.
     */
    static List<Component> all(Phone p) {
        List<Component> all = new ArrayList<>();
        for (Form f : p.device.screen()) {
            collect(f, all);
        }
        return all;
    }

    private static void collect(Component c, List<Component> all) {
        // A hidden component hides its whole subtree, even children that are visible themselves.
        if (c.isVisible()) {
            all.add(c);
            if (c instanceof Panel) {
                for (Component child : ((Panel) c).getChildren()) {
                    collect(child, all);
                }
            }
        }
    }

    static Component find(Phone p, Predicate<Component> what) {
        // When nothing matches, an AssertionError carries the whole screen dump so the failure
        // shows what was visible.
        return all(p).stream().filter(what).findFirst().orElseThrow(() -> new AssertionError("not on the screen:\n" + screen(p)));
    }

    static Component icon(Phone p, String name) {
        // Labels without an icon are skipped before the name is read, so a text label cannot cause
        // a null dereference.
        return find(p, c -> c instanceof Label && ((Label) c).getIcon() != null && name.equals(((Label) c).getIcon().getName()));
    }

    static void tap(Phone p, Component c) {
        p.device.tap(c);
        p.device.settle();
    }

    /** Types into the field with that hint. */
    static void type(Phone p, String hint, String text) {
        // Only a visible text field with exactly that hint is used; a missing one fails through
        // find() with the screen dump.
        p.device.type(find(p, c -> c instanceof BaseTextField && hint.equals(((BaseTextField) c).getHint())), text);
        p.device.settle();
    }

    /** Taps the button that shares a layer with the text: a card row, a detail row, a section's arrow. */
    static void tapRow(Phone p, String text) {
        // Climbs from the component showing the text; at each level it looks among its parent's
        // children for an ImageButton other than itself and taps the first one, so the nearest
        // layer wins. Every parent is cast to Panel.
        for (Component c = p.device.find(text); c.getParent() != null; c = c.getParent()) {
            for (Component sibling : ((Panel) c.getParent()).getChildren()) {
                if (sibling != c && sibling instanceof ImageButton) {
                    tap(p, sibling);
                    return;
                }
            }
        }
        // Reached only when the climb hits the root without finding a button.
        throw new AssertionError("no button over " + text);
    }
}

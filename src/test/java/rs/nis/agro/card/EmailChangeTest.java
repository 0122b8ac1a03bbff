/*
 * Takes the profile through an e-mail change twice. The first request gets an empty verify and
 * three wrong codes, after which the right code is reported expired and closing the dialog resets
 * the onboarding step. The second request is confirmed with the mailed code, and the profile then
 * shows the new address. request() opens the editor, sends the address and waits; verify() types a
 * code and waits. The local type() searches the current form's whole tree by hint, not only the
 * visible components.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;

import app.widget.App;
import app.widget.BaseTextField;
import app.widget.Component;
import app.widget.Panel;
import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26: a new e-mail address, the code the portal mails to it; an empty, a wrong and a spent code. */
@RunWith(RobolectricTestRunner.class)
public class EmailChangeTest {

    @Test
    public void codeFromTheMailConfirmsTheNewAddress() {
        Phone phone = new Phone().start();
        phone.logIn();
        phone.menu("Profile");
        request(phone, "first@example.com");
        // A pending address change is stored as the confirm-email onboarding step.
        assertEquals(AppSettings.OnboardingStep.PROFILE_CONFIRM_EMAIL, AppSettings.getInstance().getFirstStep());

        phone.tap("VERIFY");
        // VERIFY with an empty field shows the missing-code message and spends no attempt on the
        // portal.
        phone.device.find("Missing verification code.");
        // A code sure to differ from the mailed one: 2222 when the mail holds 1111, else 1111.
        String wrong = Phone.PORTAL.lastMailCode("first@example.com").equals("1111") ? "2222" : "1111";
        for (int i = 0; i < 3; i++) {
            verify(phone, wrong);
            phone.device.find("Exists error");
        }
        // Three wrong codes spend the request: the right one comes too late.
        verify(phone, Phone.PORTAL.lastMailCode("first@example.com"));
        phone.device.find("Verification code expired");
        phone.tapIcon("forget_password_close_icon.png");
        // Closing the dialog after the expired code puts the onboarding step back to ENTER_PIN.
        assertEquals(AppSettings.OnboardingStep.ENTER_PIN, AppSettings.getInstance().getFirstStep());

        request(phone, "second@example.com");
        verify(phone, Phone.PORTAL.lastMailCode("second@example.com"));
        // A confirmed change also leaves the step at ENTER_PIN.
        assertEquals(AppSettings.OnboardingStep.ENTER_PIN, AppSettings.getInstance().getFirstStep());
        assertEquals("second@example.com", ProfileTest.value(phone.device, "Email"));
    }

    private static void request(Phone phone, String address) {
        // The pencil's row has no width yet on this display: the button laid over it is tapped.
        java.util.List<Component> row = phone.withIcon("profile_pencil.png").getParent().getChildren();
        phone.device.tap(row.get(row.size() - 1));
        phone.run("wait 300");
        type(phone.device, "E-mail", address);
        phone.tap("SEND");
        // The longer wait covers the portal sending the mail whose code is read next.
        phone.run("wait 500");
    }

    private static void verify(Phone phone, String code) {
        type(phone.device, "Verification code", code);
        phone.tap("VERIFY");
        phone.run("wait 300");
    }

    /**
     * Unlike CardSteps.type, the field is searched in the current form only, and hidden fields
     * count too.
     */
    static void type(Device device, String hint, String text) {
        device.type(hinted(App.getInstance().getCurrent(), hint), text);
        device.settle();
    }

    private static BaseTextField hinted(Component c, String hint) {
        if (c instanceof BaseTextField && hint.equals(((BaseTextField) c).getHint())) {
            return (BaseTextField) c;
        }
        BaseTextField found = null;
        // Non-panels have no children and yield an empty list; the first match in depth-first
        // order is kept and later children cannot replace it. Null is returned when nothing
        // matches.
        for (Component child : c instanceof Panel ? ((Panel) c).getChildren() : java.util.List.<Component>of()) {
            found = found == null ? hinted(child, hint) : found;
        }
        return found;
    }
}

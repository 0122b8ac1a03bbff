package u1;

import app.error.suppression.ThrowableSuppressor;

/* Stand-in for the Kotlin runtime's platform implementations under their obfuscated name (which appear here only so): a adds a suppressed throwable, by reflection unless a subclass does it directly. */
public class a_2 extends ThrowableSuppressor {
    public void a(Throwable cause, Throwable exception) {
        super.addSuppressed(cause, exception);
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        a(cause, exception);
    }
}

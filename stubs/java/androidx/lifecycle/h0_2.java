package androidx.lifecycle;

import app.viewmodel.CreationExtras;

/* Stand-in for AndroidX's ViewModelProvider under its obfuscated name (which appears here only so): only its factory type b_2 is used. */
public final class h0_2 {
    /**
     * Unlike AndroidX's ViewModelProvider, which is built from a store and a factory, this one
     * cannot be built at all.
     */
    private h0_2() {
    }

    /** A view-model factory: a creates with extras, b without (see i0_2 for what b does by default). */
    public interface b_2 {
        g0_2 a(Class modelClass, CreationExtras extras);

        g0_2 b(Class modelClass);
    }
}

package androidx.lifecycle;

/* Stand-in for AndroidX's default factory methods under their obfuscated name (which appear here only so). */
public final class i0_2 {
    private i0_2() {
    }

    /** What a factory's create without extras does by default: it is refused. */
    public static g0_2 a(h0_2.b_2 factory, Class modelClass) {
        throw new UnsupportedOperationException(
                "Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }
}

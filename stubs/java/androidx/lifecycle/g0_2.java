package androidx.lifecycle;

/* Stand-in for AndroidX's ViewModel under its obfuscated name (which appears here only so): the type view-model factories create. */
public abstract class g0_2 {
}

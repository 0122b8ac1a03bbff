package core;

/* Stand-in for the Kotlin runtime's UNINITIALIZED_VALUE (which appears here only disguised): the sentinel of a lazy value not computed yet. */
public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}

package r1;

/* Stand-in for the Kotlin runtime's tuple functions (which appear here only disguised). */
public final class l_2 {
    private l_2() {
    }

    /** The pair (first, second). */
    public static h_2 a(Object first, Object second) {
        return new h_2(first, second);
    }
}

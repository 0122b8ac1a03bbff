package intrinsics;

/* Stand-in for the Kotlin runtime's marker type of synthetic default-argument constructors (which appears here only disguised): never instantiated, always passed as null. */
public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}

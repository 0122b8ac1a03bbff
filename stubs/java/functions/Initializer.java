package functions;

/* Stand-in for the Kotlin runtime's Function0 (which appears here only disguised): the computation behind a lazy value. */
public interface Initializer {
    Object compute();
}

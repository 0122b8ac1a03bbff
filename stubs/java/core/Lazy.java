package core;

/* Stand-in for the Kotlin runtime's Lazy (which appears here only disguised): a value computed on first read. */
public interface Lazy {
    /**
     * Only the value is here; Kotlin's Lazy also declares isInitialized.
     */
    Object getValue();
}

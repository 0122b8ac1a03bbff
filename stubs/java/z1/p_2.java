/*
 * Two-argument callback interface.
 */
package z1;

/* Stand-in for the Kotlin runtime's Function2 (which appears here only disguised): c invokes it. */
public interface p_2 {
    Object c(Object first, Object second);
}

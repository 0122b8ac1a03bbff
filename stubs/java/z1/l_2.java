/*
 * One-argument callback interface.
 */
package z1;

/* Stand-in for the Kotlin runtime's Function1 (which appears here only disguised): c invokes it. */
public interface l_2 {
    Object c(Object argument);
}

/*
 * Empty base with no members; z_2 extends it.
 */
package s1;

abstract class y_2 {
}

/*
 * Adds no members to b0_2; x_2 extends it.
 */
package s1;

abstract class c0_2 extends b0_2 {
}

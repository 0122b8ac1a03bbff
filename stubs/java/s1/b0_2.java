package s1;

/* Stand-in for a link of the Kotlin runtime's map-function classes (which appear here only disguised): nothing of its own is called. */
abstract class b0_2 extends a0_2 {
}

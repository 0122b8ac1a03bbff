package s1;

/* Stand-in for a link of the Kotlin runtime's array-function classes (which appear here only disguised): nothing of its own is called. */
abstract class d_2 {
}

package s1;

/* Stand-in for a link of the Kotlin runtime's collection-function classes (which appear here only disguised): nothing of its own is called. */
abstract class q_2 extends o_2 {
}

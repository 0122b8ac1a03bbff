package events;

/* Stand-in for a selection listener of the UI toolkit (a Codename One style toolkit that can't be had here): told the old and the new selected index. */
public interface SizeListener2 {
    void a(int oldIndex, int newIndex);

    default void onDrag(int oldIndex, int newIndex) {
        a(oldIndex, newIndex);
    }
}

package transitions;

/* Stand-in for a transition between two views of the UI toolkit (a Codename One style toolkit that can't be had here): its kind and duration, kept as state. */
public class Transitions {
    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private final int type;
    private final boolean forward;
    private final int duration;

    private Transitions(int type, boolean forward, int duration) {
        this.type = type;
        this.forward = forward;
        this.duration = duration;
    }

    public static Transitions slide(int type, boolean forward, int duration) {
        // Only the arguments are kept; nothing moves, unlike Codename One's slide transition.
        return new Transitions(type, forward, duration);
    }

    /** A transition that only takes its time. */
    public static Transitions create(int duration) {
        return new Transitions(-1, true, duration);
    }
}

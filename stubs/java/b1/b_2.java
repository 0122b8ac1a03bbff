package b1;

/* Stand-in for the toolkit's native interface (which can't be had here): a native implementation says whether it works here. */
public interface b_2 {
    boolean isSupported();
}

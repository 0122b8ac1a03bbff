package e1;

/* Stand-in for the toolkit's data changed listener (a Codename One style toolkit that can't be had here): told the kind of change and its index. */
public interface e_2 {
    void b(int type, int index);
}

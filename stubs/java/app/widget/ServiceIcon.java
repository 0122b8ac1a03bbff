package app.widget;

/* Stand-in for a shape (a vector path) of the UI toolkit (a Codename One style toolkit that can't be had here). */
public class ServiceIcon {
}

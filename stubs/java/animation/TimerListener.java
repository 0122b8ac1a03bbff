package animation;

import app.widget.DisplayItem;

/* Stand-in for an animation of the UI toolkit (a Codename One style toolkit that can't be had here): a form runs animate each frame while it is registered. */
public interface TimerListener {
    boolean animate();

    void paint(DisplayItem g);
}

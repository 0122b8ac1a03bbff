/*
 * Declares the single callback through which swipes are reported, with one of twelve directions;
 * top and bottom swipes have edge and short variants, left and right only edge ones.
 */
package gestures;

/**
 * Told of a swipe and its direction.
 */
public interface SwipeEvents {

    /** Where a swipe went; an EDGE swipe starts at the edge of the screen, a SHORT one is short. */
    enum Direction {
        LEFT, LEFT_EDGE, RIGHT, RIGHT_EDGE,
        TOP, TOP_SHORT, TOP_EDGE, TOP_EDGE_SHORT,
        BOTTOM, BOTTOM_SHORT, BOTTOM_EDGE, BOTTOM_EDGE_SHORT
    }

    void onSwipe(Direction direction);
}

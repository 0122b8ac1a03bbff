/*
 * Lists NONE plus eight swipe directions: two horizontal, two vertical and four diagonal.
 */
package app.station;

public enum SwipeDirection
{
 NONE,
 LEFT_TOP_TO_RIGHT_BOTTOM,
 LEFT_TO_RIGHT,
 LEFT_BOTTOM_TO_RIGHT_TOP,
 TOP_TO_BOTTOM,
 RIGHT_TOP_LEFT_BOTTOM,
 RIGHT_TO_LEFT,
 RIGHT_BOTTOM_TO_LEFT_TOP,
 BOTTOM_TO_TOP;
}

/*
 * Turns press and release pairs on a panel into SwipeEvents directions for its listeners. The
 * constructor registers a press handler and a release handler on the touch target. A press
 * accepted by the container's a0 check records its point; the matching accepted release computes
 * press-minus-release deltas. Those are tested left, right, top, bottom, and a horizontal match
 * ends the tests. Thresholds are taken from the display size at construction, and detach removes
 * both handlers.
 */
package app.screen;

import app.widget.App;
import app.widget.Form;
import app.widget.Panel;
import events.EventHandler;
import events.InputEvent;


import errors.IllegalConfigException;

import gestures.SwipeEvents;
import gestures.SwipeEvents.Direction;

import java.util.ArrayList;
import java.util.List;

import rs.nis.agro.card.AppSettings;

public class SwipeDetector {

	private int downX;
	private int downY;
	private int upX;
	private int upY;

	private float maxVerticalSwipe;

	private final List listeners;

	private float minHorizontal;
	private float minVertical;

	private boolean touching;

	private final Panel container;

	/**
	 * Either the container itself when it is a Form, or the current screen's form; hits are still
	 * checked against the container.
	 */
	private Panel touchTarget;

	private EventHandler downListener;
	private EventHandler upListener;

	public SwipeDetector(final Panel target) {
		super();

		downX = 0;
		upX = 0;
		downY = 0;
		upY = 0;

		container = target;
		if (container == null) {
			throw new IllegalConfigException("Missing container for detection swipe.");
		}

		listeners = new ArrayList();

		if (target instanceof Form) {
			touchTarget = target;
		}
		else {
			// For a container that is not a Form, the current screen in AppSettings must already be set.
			touchTarget = (AppSettings.getInstance().getCurrentScreen().getForm() == null) ? target : AppSettings.getInstance().getCurrentScreen().getForm();
		}

		// One tenth of the display width by integer division, e.g. 1080 gives 108; the vertical
		// limit is a quarter of the height, e.g. 1920 gives 480.
		minHorizontal = App.getInstance().getDisplayWidth() / 10;
		minVertical = App.getInstance().toPixels(7.0f);
		maxVerticalSwipe = App.getInstance().getDisplayHeight() / 4;

		touching = false;

		downListener = new EventHandler() {
			@Override
			public void handle(final InputEvent event) {
				if (!target.a0(event.d(), event.e())) {
					return;
				}

				// The flag pairs a release with a recorded press; the release handler clears it
				// even when its point then fails the check.
				touching = true;

				downX = event.d();
				downY = event.e();
			}

		};
		touchTarget.I(downListener);

		upListener = new EventHandler() {
			@Override
			public void handle(final InputEvent event) {
				int deltaX;
				int deltaY;

				if (!touching) {
					return;
				}

				touching = false;

				if (!target.a0(event.d(), event.e())) {
					return;
				}

				upX = event.d();
				upY = event.e();

				// Deltas are press minus release, so a finger moving right from x=100 to x=400
				// gives deltaX -300 and reaches detectLeft.
				deltaX = downX - upX;
				deltaY = downY - upY;

				// left or right
				if (detectLeft(deltaX, deltaY)) {
					return;
				}
				if (detectRight(deltaX, deltaY)) {
					return;
				}

				// top or bottom
				if (detectTop(deltaX, deltaY)) {
					return;
				}
				// detectTop never returns true, so detectBottom is still tried, but it acts only
				// when deltaY is positive.
				detectBottom(deltaX, deltaY);
			}

		};
		touchTarget.J(upListener);
	}

	/**
	 * A positive deltaY means the finger moved up. On a 1920-high display a press below y=1632
	 * gives BOTTOM_EDGE_SHORT or BOTTOM_EDGE.
	 */
	private boolean detectBottom(final int deltaX, final int deltaY) {
		if (deltaY > 0) {
			final float absD = Math.abs(deltaY);
			SwipeEvents.Direction dir;

			// A move from minVertical to maxVerticalSwipe, both inclusive, counts as short, and
			// shorter moves are ignored. Presses in the bottom 15% of the height give the edge
			// variants.
			if (absD >= minVertical && absD <= maxVerticalSwipe) {
				dir = downY > App.getInstance().getDisplayHeight() * 0.85 ? Direction.BOTTOM_EDGE_SHORT : Direction.BOTTOM_SHORT;
				notifyListeners(dir);
			}
			else
				if (absD > maxVerticalSwipe) {
					dir = downY > App.getInstance().getDisplayHeight() * 0.85 ? Direction.BOTTOM_EDGE : Direction.BOTTOM;
					notifyListeners(dir);
				}
		}

		return (false);
	}

	/**
	 * Needs a horizontal move beyond minHorizontal with m1.i_2.c(|deltaY|, absD) below PI/4. A
	 * press in the left 10% of the width gives LEFT_EDGE.
	 */
	private boolean detectLeft(final int deltaX, final int deltaY) {
		if (deltaX < 0) {
			final int absD = Math.abs(deltaX);
			if (absD > minHorizontal) {
				final double angle = m1.i_2.c(Math.abs(deltaY), absD);
				if (angle < Math.PI / 4) {
					notifyListeners(downX < App.getInstance().getDisplayWidth() * 0.1 ? Direction.LEFT_EDGE : Direction.LEFT);
					return (true);
				}
			}
		}

		return (false);
	}

	private boolean detectRight(final int deltaX, final int deltaY) {
		if (deltaX > 0) {
			final int absD = Math.abs(deltaX);
			if (absD > minHorizontal) {
				final double angle = m1.i_2.c(Math.abs(deltaY), absD);
				if (angle < Math.PI / 4) {
					// A press beyond 90% of the width gives RIGHT_EDGE.
					notifyListeners(downX > App.getInstance().getDisplayWidth() * 0.9 ? Direction.RIGHT_EDGE : Direction.RIGHT);
					return (true);
				}
			}
		}

		return (false);
	}

	/**
	 * A negative deltaY means the finger moved down; a press in the top 15% of the height gives
	 * the TOP_EDGE variants.
	 */
	private boolean detectTop(final int deltaX, final int deltaY) {
		if (deltaY < 0) {
			final float absD = Math.abs(deltaY);
			SwipeEvents.Direction dir;

			if (absD >= minVertical && absD <= maxVerticalSwipe) {
				dir = downY < App.getInstance().getDisplayHeight() * 0.15 ? Direction.TOP_EDGE_SHORT : Direction.TOP_SHORT;
				notifyListeners(dir);
			}
			else
				if (absD > maxVerticalSwipe) {
					dir = downY < App.getInstance().getDisplayHeight() * 0.15 ? Direction.TOP_EDGE : Direction.TOP;
					notifyListeners(dir);
				}
		}

		return (false);
	}

	/**
	 * Calls each listener in the order it was added.
	 */
	private void notifyListeners(final SwipeEvents.Direction event) {
		if (listeners.isEmpty()) {
			return;
		}

		for (final Object listener : listeners) {
			((SwipeEvents) listener).onSwipe(event);
		}
	}

	public void addListener(final SwipeEvents swipeListener) {
		listeners.add(swipeListener);
	}

	public Panel getContainer() {
		return container;
	}

	public void detach() {
		touchTarget.p4(downListener);
		touchTarget.q4(upListener);
	}

}

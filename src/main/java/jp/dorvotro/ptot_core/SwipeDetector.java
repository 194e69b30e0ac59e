package jp.dorvotro.ptot_core;

import android.view.MotionEvent;

/**
 * Tells a fling's direction: a fling is a swipe one way when it travels far enough that way, fast
 * enough.
 */
public class SwipeDetector {
	// In pixels and pixels per second.
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Start x minus end x is positive only when the finger moved left, so only a leftward move can
	 * pass. Only the speed's size is checked, not its sign.
	 */
	public boolean isSwipeLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
		return isSwipe(e1.getX() - e2.getX(), velocityX);
	}

	public boolean isSwipeRight(MotionEvent e1, MotionEvent e2, float velocityX) {
		return isSwipe(e2.getX() - e1.getX(), velocityX);
	}

	public boolean isSwipeUp(MotionEvent e1, MotionEvent e2, float velocityY) {
		return isSwipe(e1.getY() - e2.getY(), velocityY);
	}

	public boolean isSwipeDown(MotionEvent e1, MotionEvent e2, float velocityY) {
		return isSwipe(e2.getY() - e1.getY(), velocityY);
	}

	/**
	 * Both limits are strict: a move of exactly 120 px or a speed of exactly 200 px/s is not a
	 * swipe.
	 */
	private boolean isSwipe(float distance, float velocity) {
		return distance > SWIPE_MIN_DISTANCE && Math.abs(velocity) > SWIPE_THRESHOLD_VELOCITY;
	}
}

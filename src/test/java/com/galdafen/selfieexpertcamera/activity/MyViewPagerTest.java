/*
 * Checks when MyViewPager takes a horizontal drag for itself and when it leaves it to the image,
 * faking the image's canScroll answer.
 */
package com.galdafen.selfieexpertcamera.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyViewPagerTest {

	/**
	 * Sends a press at x 100 and a move to toX; the image can scroll only in scrollableDirection.
	 */
	private static boolean pagerTakesMove(final int scrollableDirection, float toX) {
		MyViewPager pager = new MyViewPager(RuntimeEnvironment.getApplication());
		pager.setImage(new ImageViewTouch(RuntimeEnvironment.getApplication(), null) {
			@Override
			public boolean canScroll(int direction) {
				return direction == scrollableDirection;
			}
		});
		long now = SystemClock.uptimeMillis();
		pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// True means the pager intercepts the move and would turn the page instead of letting the
		// image pan.
		return pager.onInterceptTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
	}

	@Test
	public void zoomedImagePansBeforeThePageTurns() {
		// By these asserts, a drag to the right (100 to 200) asks about direction 1 and a drag to
		// the left asks about -1. The pager takes the move only when the image cannot scroll that
		// way.
		assertFalse(pagerTakesMove(1, 200));
		assertTrue(pagerTakesMove(1, 0));
		assertFalse(pagerTakesMove(-1, 0));
		assertTrue(pagerTakesMove(-1, 200));
	}
}

/*
 * Pager that lets a zoomed page image take horizontal drags until it can pan no further that way,
 * and only then lets the pager swipe. setImage must have supplied the current image view before a
 * move arrives; the activity does this on every dispatched touch.
 */
package com.galdafen.selfieexpertcamera.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class MyViewPager extends ViewPager {

	private float oldX;
	private ImageViewTouch image;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Remembers where the press began, to judge the drag direction on later moves.
			oldX = ev.getX();
			return super.onInterceptTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			float newX = ev.getX();
			// A finger moving right, or not at all, checks canScroll(1), and one moving left
			// checks canScroll(-1). If the image can still move, the method returns false so the
			// drag stays with the image.
			if (newX >= oldX) {
				if (!image.canScroll(1)) {
					return super.onInterceptTouchEvent(ev);
				}
			} else {
				if (!image.canScroll(-1)) {
					return super.onInterceptTouchEvent(ev);
				}
			}
			break;
		default:
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	public void setImage(ImageViewTouch image) {
		this.image = image;
	}
}

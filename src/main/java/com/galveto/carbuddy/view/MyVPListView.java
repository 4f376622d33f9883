/*
 * Keeps the list from intercepting drags that are mostly sideways.
 */
package com.galveto.carbuddy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * MyListView whose header holds a ViewPager: a drag that is more sideways than vertical is left
 * to the rows (the pager) instead of scrolling the list.
 */
public class MyVPListView extends MyListView {
	private float mDownX;
	private float mDownY;

	public MyVPListView(Context context) {
		super(context);
	}

	public MyVPListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVPListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN records where the gesture began and still reaches super, so the list can track
			// the gesture.
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: 30 px sideways and 10 px down returns false, so the child keeps the events;
			// a vertical move as large or larger goes on to the list's own check.
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

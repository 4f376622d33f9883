/*
 * Implements pull-to-zoom on top of ListView. The constructor wraps the optional zoom and header
 * layouts in a FrameLayout added as a non-selectable header, and a scroll listener offsets the
 * zoom view for parallax. onTouchEvent detects a downward drag that starts with the header fully
 * shown, takes over the gesture and grows the header by half the drag distance. On release a 200
 * ms animator brings it back to mHeaderHeight. setHeaderLayoutParams must be called with a fixed
 * height first, because isAtTop() refuses to zoom while mHeaderHeight is 0.
 */
package com.galveto.carbuddy.minetool;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galveto.carbuddy.R;

/**
 * ListView whose header row (position 0) is a zoom view with a header view on top of it, both
 * given as layouts by the PullToZoomView attributes zoomView and headerView. Pulling down at the
 * top stretches the header (the zoom view grows with it) and releasing springs it back; with
 * isHeaderParallax (default true) the zoom view scrolls at half speed.
 */
public class PullToZoomListViewEx extends ListView {
	private FrameLayout mHeaderContainer;
	private View mZoomView;
	private boolean mParallax;
	private int mHeaderHeight;
	/**
	 * -1 means no zoom start point; any value of 0 or more is the touch Y at which the header was
	 * first seen fully at the top.
	 */
	private float mStartY = -1;
	/**
	 * True from the first downward move past mStartY until the finger lifts; while it is set,
	 * moves are consumed and never reach the list.
	 */
	private boolean mZooming;

	public PullToZoomListViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContainer = new FrameLayout(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
		int zoomRes = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
		if (zoomRes != 0) {
			// With attachToRoot false the view gets the FrameLayout's layout params but is not
			// attached, so it is added explicitly. The zoom view is added first so the header view
			// draws above it.
			mZoomView = inflater.inflate(zoomRes, mHeaderContainer, false);
			mHeaderContainer.addView(mZoomView);
		}
		int headerRes = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
		if (headerRes != 0) {
			mHeaderContainer.addView(inflater.inflate(headerRes, mHeaderContainer, false));
		}
		mParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
		a.recycle();
		// isSelectable false keeps the header from being clicked or selected as a list item,
		// though it still takes position 0.
		addHeaderView(mHeaderContainer, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mParallax && mZoomView != null && firstVisibleItem == 0) {
					// The header's top goes negative as the list scrolls up, and halving and
					// negating it moves the zoom view down by half that amount. For example, a top
					// of -100 gives a translationY of 50, so the zoom view appears to scroll at
					// half speed.
					mZoomView.setTranslationY(-mHeaderContainer.getTop() / 2f);
				}
			}
		});
	}

	/** Sets the header's resting size; a pull stretches it from this height. */
	public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
		mHeaderHeight = params.height;
		mHeaderContainer.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that starts below the top gets -1, so it is treated as an ordinary scroll
			// unless the list reaches the top during the same gesture.
			mStartY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Lets a drag that began mid-list turn into a zoom once it brings the header fully
			// into view, measuring the pull from that point.
			if (mStartY < 0 && isAtTop()) {
				mStartY = ev.getY();
			}
			// Once zooming, even an upward move stays in this branch, so the header shrinks back
			// toward its rest height instead of the list scrolling.
			if (mStartY >= 0 && (mZooming || ev.getY() > mStartY)) {
				if (!mZooming) {
					// From here on the gesture is a zoom: the list must not scroll or click.
					mZooming = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// Sending ListView a cancel ends its own handling of this gesture, so the
					// earlier down and moves do not become a click or a scroll.
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Height grows by half the pull and never drops below the rest height. With
				// mHeaderHeight 300 and a 120 px pull, the height becomes 360; a finger above
				// mStartY adds 0, giving 300.
				setHeaderHeight(mHeaderHeight + (int) Math.max(0, (ev.getY() - mStartY) / 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mZooming) {
				mZooming = false;
				// Animates from the current stretched height back to the rest height, for example
				// 360 to 300, resizing the header on each frame.
				ValueAnimator back = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
				back.setDuration(200);
				back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				back.start();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// mHeaderHeight of 0 means setHeaderLayoutParams has not been called; a top of 0 or more
		// means the header's top edge has not scrolled off.
		return mHeaderHeight > 0 && getFirstVisiblePosition() == 0
				&& mHeaderContainer.getTop() >= 0;
	}

	private void setHeaderHeight(int height) {
		// Changes only the height on the current params and sets them back, which makes the header
		// remeasure at the new size.
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		params.height = height;
		mHeaderContainer.setLayoutParams(params);
	}
}

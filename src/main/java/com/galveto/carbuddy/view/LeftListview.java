/*
 * A ListView that turns a mostly horizontal rightward drag into an onLeft callback, while other
 * touches get normal list handling.
 */
package com.galveto.carbuddy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.galveto.carbuddy.common.App;
import com.galveto.carbuddy.ui.activity.CircleMoreActivity;

public class LeftListview extends ListView {
	private OnLeftListener onLeftListener;
	private float rawX;
	private float rawy;
	public LeftListview(Context context) {
		super(context);
	}

	public LeftListview(Context context, AttributeSet pAttrs) {
		super(context, pAttrs);
	}

	public LeftListview(Context pContext, AttributeSet pAttrs, int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
	}

	/**
	 * Static, so shared by every instance; when false, ACTION_DOWN returns false and the list
	 * takes no part in that gesture.
	 */
	public static boolean stopSliding = true;

	public void setOnLeftListener(OnLeftListener LeftListener) {
		// Only the first listener is kept; later calls are ignored.
		if (onLeftListener == null) {
			this.onLeftListener = LeftListener;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			rawX = ev.getRawX();
			rawy = ev.getRawY();
			if (!stopSliding) {
				return handled;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getRawX();
			float currenty = ev.getRawY();
			// Example: down at x=100, y=400, then a move to x=215, y=430 gives 115 > 110 and 30 <
			// 50, so it fires if leftStatus is false. Each later move that still passes fires
			// again.
			if (!CircleMoreActivity.leftStatus && currentX > rawX
					&& currentX - rawX > 110
					&& Math.abs(currenty - rawy) < 50) {
				// Item clicks are flagged off for 1050 ms so the swipe is not also taken as an
				// item tap; onLeftListener must be set by now.
				CircleMoreActivity.leftOnitemState = false;
				App.getInstance().runOnUiThreadDelay(new Runnable() {

					@Override
					public void run() {
						CircleMoreActivity.leftOnitemState = true;
					}
				}, 1050L);
				onLeftListener.onLeft();
				return true;
			}
			break;

		default:
			break;
		}
		handled = super.onTouchEvent(ev);
		return handled;
	}

	public interface OnLeftListener {
		void onLeft();
	}
}

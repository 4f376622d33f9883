/*
 * Clips the canvas to a circle before the normal ImageView drawing, so nothing outside the circle
 * is painted.
 */
package com.galveto.carbuddy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for a user's avatar: the picture is cut to the largest circle that fits the view.
 */
public class HeadImageView extends ImageView {
	/**
	 * Reused for every draw and reset each time, so onDraw allocates nothing.
	 */
	private final Path mClip = new Path();

	public HeadImageView(Context context) {
		super(context);
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		// Example: a 100 by 80 view gets a circle of radius 40 centred at (50, 40).
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}

/*
 * Draws the image clipped to a centred circle, then strokes two concentric rings over the band
 * left outside the clip. The thickness and colours come from the styleable in the three-argument
 * constructor; the one-argument constructor leaves the thickness at zero, so no rings are drawn.
 */
package com.galveto.carbuddy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galveto.carbuddy.R;

/**
 * ImageView that shows its picture in a circle, framed by an outer and an inner ring of
 * border_thickness each (styleable roundedimageview: border_thickness, border_outside_color,
 * border_inside_color; no thickness means no rings).
 */
public class RoundImageView extends ImageView {
	private int mBorderThickness;
	private int mOutsideColor = Color.TRANSPARENT;
	private int mInsideColor = Color.TRANSPARENT;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(
				R.styleable.roundedimageview_border_thickness, 0);
		mOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color,
				Color.TRANSPARENT);
		mInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color,
				Color.TRANSPARENT);
		a.recycle();
		// Strokes are centred on their circle, so this width makes each ring exactly one thickness
		// wide.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClip.reset();
		// The picture stops two thicknesses inside the outer edge, leaving room for both rings.
		mClip.addCircle(cx, cy, radius - 2 * mBorderThickness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		// Restoring drops the clip; the rings lie outside it and would otherwise be cut away.
		canvas.restore();
		if (mBorderThickness > 0) {
			mPaint.setColor(mOutsideColor);
			// Example: a 100×80 view with thickness 4 has radius 40 and clip 32; the outer ring is
			// centred at 38 and spans 36–40, the inner one at 34 spans 32–36.
			canvas.drawCircle(cx, cy, radius - mBorderThickness / 2f, mPaint);
			mPaint.setColor(mInsideColor);
			canvas.drawCircle(cx, cy, radius - mBorderThickness * 1.5f, mPaint);
		}
	}
}

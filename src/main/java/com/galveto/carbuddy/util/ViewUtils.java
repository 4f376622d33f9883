/*
 * Each method makes the view as wide as the screen and derives its height from the ratio in
 * integer arithmetic. The layout params type must match the parent layout, which is why
 * LinearLayout and RelativeLayout versions exist.
 */
package com.galveto.carbuddy.util;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views to the screen width, keeping a given width:height ratio.
 */
public class ViewUtils {

	/**
	 * Sizes an image view inside a LinearLayout to the screen width, with the ratio width:height.
	 */
	public static void setLLImageView(ImageView view, int width, int height) {
		int w = HFUtil.getScreenResolutionWidth();
		// Example: a 1080-pixel screen with ratio 16:9 gives 1080 * 9 / 16 = 607, rounded down;
		// width must not be 0.
		view.setLayoutParams(new LinearLayout.LayoutParams(w, w * height / width));
	}

	/**
	 * Sizes an image view inside a RelativeLayout to the screen width, with the ratio width:height.
	 */
	public static void setRLImageView(ImageView view, int width, int height) {
		int w = HFUtil.getScreenResolutionWidth();
		view.setLayoutParams(new RelativeLayout.LayoutParams(w, w * height / width));
	}

	/**
	 * Sizes a view pager inside a RelativeLayout to the screen width, with the ratio width:height.
	 */
	public static void setViewPager(ViewPager pager, int width, int height) {
		int w = HFUtil.getScreenResolutionWidth();
		pager.setLayoutParams(new RelativeLayout.LayoutParams(w, w * height / width));
	}
}

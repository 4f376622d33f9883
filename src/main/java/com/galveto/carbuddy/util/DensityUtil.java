/*
 * Pure arithmetic over the display density of the given context.
 */
package com.galveto.carbuddy.util;

import android.content.Context;

/**
 * Converts between dp and pixels.
 */
public class DensityUtil {

	/**
	 * Pixels for the given dp value on this screen, rounded.
	 */
	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
		// so 5 pixels.
		return (int) (dpValue * scale + 0.5f);
	}
}

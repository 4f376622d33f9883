/*
 * Reads display facts through App.getInstance, so callers need no Context of their own.
 */
package com.galveto.carbuddy.util;

import com.galveto.carbuddy.common.App;

/**
 * Screen facts taken from the application.
 */
public class HFUtil {

	/**
	 * Width of the screen in pixels.
	 */
	public static int getScreenResolutionWidth() {
		return App.getInstance().getResources().getDisplayMetrics().widthPixels;
	}
}

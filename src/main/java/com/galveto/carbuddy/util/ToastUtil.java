/*
 * Thin static wrapper around Toast.makeText for code that has a Context but no BaseActivity.
 */
package com.galveto.carbuddy.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastUtil {

	/**
	 * Shows the text as a short toast.
	 */
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

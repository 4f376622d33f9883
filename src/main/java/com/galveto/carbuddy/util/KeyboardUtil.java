/*
 * showKeyboard focuses a field and asks the input method service to show the keyboard. The hide
 * methods ask it to hide for a window token; hideSoftInput takes that token from the focused view
 * or, if none, from the decor view.
 */
package com.galveto.carbuddy.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard.
 */
public class KeyboardUtil {

	/**
	 * Focuses the edit text and opens the soft keyboard for it.
	 */
	public static void showKeyboard(EditText editText) {
		// Focus comes first because the input method shows the keyboard only for the view that has
		// focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Closes the soft keyboard of the window the view is in.
	 */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Closes the soft keyboard of the activity's window.
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Every view in the window carries the same token, so the decor view serves when
			// nothing has focus.
			view = activity.getWindow().getDecorView();
		}
		hideKeyboard(activity, view);
	}
}

/*
 * Every subclass gets hf_base_activity as its content view through getContentViewResId. onCreate
 * then inflates the subclass body into hf_base_lin_sub and calls initView, so initView can already
 * find both the bar views and the body views. The right-hand button helpers reveal bar elements
 * that start hidden, and the backdrop helpers show hf_base_back_rel behind menus.
 */
package com.galveto.carbuddy.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;

/**
 * Base of the screens with a title bar that has a right-hand button and a dimmed backdrop for
 * pop-up menus. A screen names its body in layoutResID, which goes under the bar of
 * hf_base_activity; a screen that sets a whole layout of its own returns 0 there.
 */
public abstract class HFBaseActivity extends BaseActivity {

	/**
	 * The field initialiser runs at construction, so this holds the activity itself and anonymous
	 * listeners can use it in place of a qualified this.
	 */
	protected Context context = this;

	public abstract int layoutResID();

	public abstract void initView();

	@Override
	protected int getContentViewResId() {
		return R.layout.hf_base_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (layoutResID() != 0) {
			ViewGroup body = (ViewGroup) findViewById(R.id.hf_base_lin_sub);
			// Attaching to body with true adds the inflated views as its children, so the body's
			// layout params apply to them.
			getLayoutInflater().inflate(layoutResID(), body, true);
		}
		// Runs after the body is in place; a subclass returning 0 still gets this call, with only
		// the base layout present.
		initView();
	}

	protected void initNavigationBar(int titleResId) {
		initNavigationBar(getString(titleResId));
	}

	public Drawable getDra(int resId) {
		return getResources().getDrawable(resId);
	}

	public float getDimens(int resId) {
		return getResources().getDimension(resId);
	}

	public ImageView getRightImg() {
		// The button is made visible on every call, so asking for it is what shows it.
		ImageView right = (ImageView) findViewById(R.id.hf_base_btn_right);
		right.setVisibility(View.VISIBLE);
		return right;
	}

	/** Shows text as the bar's right-hand button and returns the button. */
	public View getRightTvLin(String text) {
		TextView right = (TextView) findViewById(R.id.hf_base_text_right);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		View lin = findViewById(R.id.hf_base_right_lin);
		lin.setVisibility(View.VISIBLE);
		return lin;
	}

	/** The backdrop behind a pop-up menu; the menu hides it when an item is chosen. */
	public RelativeLayout getRelBackground() {
		return (RelativeLayout) findViewById(R.id.hf_base_back_rel);
	}

	/** Dims the screen behind a menu that is about to slide up. */
	public void getRelSliding() {
		getRelBackground().setVisibility(View.VISIBLE);
	}
}

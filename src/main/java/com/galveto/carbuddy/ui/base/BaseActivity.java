/*
 * Every screen of the app gets the same start here. onCreate sets the layout the subclass names,
 * and every onResume repaints the background_title view from the stored "colorid" skin, so a skin
 * changed on another screen shows when this one returns to the front. Subclasses call
 * initNavigationBar once their layout exists, to wire back and home, and use the toast, message
 * and loading helpers. The loading view is created on first use and afterwards only shown or
 * hidden.
 */
package com.galveto.carbuddy.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;
import com.galveto.carbuddy.util.MyPerference;

/**
 * Base of the app's screens: sets the layout that getContentViewResId names, wires the navigation
 * bar, shows toasts and messages and a loading view, and paints the title bar in the skin colour
 * stored under "colorid" (1 red, 2 green, 3 blue).
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Created lazily by showLoadingView and kept for the activity's life; it stays null until that
	 * first call, which is why hideLoadingView checks it.
	 */
	private View loadingView;

	/**
	 * Read by onCreate before any subclass setup runs, so it must return a valid layout id
	 * straight away.
	 */
	protected abstract int getContentViewResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewResId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so a skin picked elsewhere applies
		// after returning; state 1 is used when nothing was stored.
		setBackgroundTitle(new MyPerference(this).getInt("colorid", 1));
	}

	/** The colour resource of a skin state, or 0 for an unknown state. */
	static int getSkinColor(int state) {
		// Package-private so that BaseFragment shares the same mapping; for example state 2 yields
		// R.color.backgrond_jvse and 7 yields 0, which callers treat as "leave the colour as it
		// is".
		switch (state) {
		case 1:
			return R.color.backgrond_red;
		case 2:
			return R.color.backgrond_jvse;
		case 3:
			return R.color.backgrond_blue;
		default:
			return 0;
		}
	}

	protected void setBackgroundTitle(int state) {
		View title = findViewById(R.id.background_title);
		// A layout without a background_title view, or an unknown state, keeps its own colour.
		if (title != null && getSkinColor(state) != 0) {
			title.setBackgroundResource(getSkinColor(state));
		}
	}

	/** Gives a selected tab's text the skin colour. */
	protected void getTextviewCorol(TextView tv) {
		int color = getSkinColor(new MyPerference(this).getInt("colorid", 1));
		if (color != 0) {
			// getColor turns the resource id into the ARGB value that setTextColor expects; the
			// raw id is not a colour.
			tv.setTextColor(getResources().getColor(color));
		}
	}

	/** Back closes the screen and the home button returns to the tabs. */
	protected void initNavigationBar() {
		View back = findViewById(R.id.nav_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		View home = findViewById(R.id.nav_go_home);
		if (home != null) {
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseActivity.this, MainActivity.class);
					// CLEAR_TOP finishes the screens above an existing MainActivity and SINGLE_TOP
					// reuses that instance, so home returns to the tabs already open instead of
					// stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
		}
	}

	protected void initNavigationBar(String title) {
		// Calls the plain version first, so both buttons are wired even when the layout has no
		// title view.
		initNavigationBar();
		TextView tvTitle = (TextView) findViewById(R.id.nav_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** A message in the app's own toast layout. */
	public void showMessage(String text) {
		// Inflated with a null parent because the view becomes the whole content of the toast.
		View view = getLayoutInflater().inflate(R.layout.framework_messege, null);
		((TextView) view.findViewById(R.id.framework_messege_tv)).setText(text);
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showLoadingView() {
		if (loadingView == null) {
			loadingView = getLayoutInflater().inflate(R.layout.framework_loading_layout, null);
			// addContentView lays it over all existing content at match-parent size, so while
			// visible it covers the screen.
			addContentView(loadingView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}

/*
 * Gives the tab fragments lookup, title, colour and toast helpers. findviewbyid searches the
 * fragment's root view, so it and initNavigationBar work only after onCreateView has returned a
 * view. The skin colour comes from the same "colorid" setting and mapping that BaseActivity uses.
 */
package com.galveto.carbuddy.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.util.MyPerference;

/**
 * Base of the five tab screens.
 */
public abstract class BaseFragment extends Fragment {

	public View findviewbyid(int id) {
		// getView() is null before onCreateView and after onDestroyView, so a call outside that
		// span throws.
		return getView().findViewById(id);
	}

	protected void initNavigationBar(String title) {
		TextView tvTitle = (TextView) findviewbyid(R.id.nav_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public int getResCoclor(int resId) {
		return getResources().getColor(resId);
	}

	/** Gives a selected tab's text the skin colour. */
	protected void getTextviewCorol(TextView tv) {
		int color = BaseActivity.getSkinColor(new MyPerference(getActivity()).getInt("colorid", 1));
		if (color != 0) {
			tv.setTextColor(getResources().getColor(color));
		}
	}

	public void showToast(String text) {
		// getActivity() is null while the fragment is detached, for instance when a request
		// returns after the user has left; the toast is then skipped.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}
}

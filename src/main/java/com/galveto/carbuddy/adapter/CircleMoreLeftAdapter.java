/*
 * Renders label rows with image, name and description, styled by two pieces of shared state: a
 * sliding flag and a highlighted position. With sliding on, descriptions are hidden and the
 * divider turns gray; the row at the chosen position gets a white background.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.CircleMoreLeftResponse;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

public class CircleMoreLeftAdapter extends BaseAdapter<CircleMoreLeftResponse> {
	boolean slidingStatus;
	/**
	 * -1 means no row is highlighted.
	 */
	int backPosition = -1;
	/**
	 * Description view of whichever row getView bound last, since each call overwrites it.
	 */
	TextView introduction;

	public CircleMoreLeftAdapter(Context context) {
		super(context);
	}

	public TextView getIntroductionView() {
		return introduction;
	}

	public void setSlidingStatus(boolean boo) {
		this.slidingStatus = boo;
		notifyDataSetChanged();
	}

	/**
	 * Unlike setSlidingStatus this does not redraw, so the new highlight appears only on the next
	 * refresh.
	 */
	public void setBcakStatus(int status) {
		backPosition = status;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_circle_more_left, null);
		}
		ImageView img = ViewHolder.get(convertView, R.id.adapter_circle_more_left_headview);
		View line = ViewHolder.get(convertView, R.id.adapter_circle_more_left_line);
		TextView name = ViewHolder.get(convertView, R.id.adapter_circle_more_left_name);
		RelativeLayout rel = ViewHolder.get(convertView, R.id.adapter_circle_rl_visibi);
		introduction = ViewHolder.get(convertView, R.id.adapter_circle_more_left_introduction);
		HttpClientConfig.finalBitmap(getItem(position).getLabelImg(), img);
		name.setText(mList.get(position).getLabelName());
		introduction.setText(mList.get(position).getLabelDescription());
		if (slidingStatus) {
			introduction.setVisibility(View.GONE);
			line.setBackgroundResource(R.color.home_backgrond_gray);
		} else {
			introduction.setVisibility(View.VISIBLE);
			line.setBackgroundResource(R.color.circle_fragment_add);
		}
		// Every path sets the background, so a recycled row never keeps an old highlight; with
		// backPosition 3, only row 3 is white.
		if (backPosition == -1) {
			rel.setBackgroundResource(android.R.color.transparent);
		} else {
			if (backPosition == position) {
				rel.setBackgroundResource(R.color.white);
			} else {
				rel.setBackgroundResource(android.R.color.transparent);
			}
		}
		return convertView;
	}

}

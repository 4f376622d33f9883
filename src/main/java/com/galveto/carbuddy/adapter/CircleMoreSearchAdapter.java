/*
 * Renders circle search results with avatar, name, introduction and a join or exit icon whose
 * click calls back into the hosting CircleMoreSearchActivity, which must be the adapter's context
 * for the cast to succeed.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.ui.activity.CircleMoreSearchActivity;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

// 车圈搜索的适配器
public class CircleMoreSearchAdapter extends BaseAdapter<CircleListResponse> {

	public CircleMoreSearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_circle_more_search, null);
		}
		ImageView img = ViewHolder.get(convertView, R.id.circle_topics_headview);
		ImageView isAdd = ViewHolder.get(convertView, R.id.adapter_circle_more_right_img);
		TextView name = ViewHolder.get(convertView, R.id.circle_topics_name);
		TextView introduction = ViewHolder.get(convertView, R.id.circle_topics_introduction);
		HttpClientConfig.finalBitmap(getItem(position).getHeadImgUrl(), img);
		name.setText(mList.get(position).getCircleName());
		introduction.setText(mList.get(position).getIntroduction());
		// An isAdd of 0 shows the exit icon; any other value shows the add icon.
		if (getItem(position).getIsAdd() == 0) {
			isAdd.setImageResource(R.drawable.circle_exit);
		} else {
			isAdd.setImageResource(R.drawable.circle_add);
		}
		// Set on every bind so a recycled row uses its current position.
		isAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is checked when clicked: 0 leads to exiting the circle, anything else
				// to joining it, using the item's cID.
				if (getItem(position).getIsAdd() == 0) {
					((CircleMoreSearchActivity)mContext).getExitCircle(getItem(position).getcID());
				} else {
					((CircleMoreSearchActivity)mContext).getFindAddCircle(getItem(position).getcID());
				}
			}
		});
		return convertView;
	}
}

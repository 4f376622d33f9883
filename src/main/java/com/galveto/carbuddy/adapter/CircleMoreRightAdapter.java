/*
 * Renders circle rows with avatar, name, introduction and a join or exit icon whose click calls
 * back into the hosting CircleMoreActivity. The adapter's context must be that activity, since the
 * click handler casts it.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.ui.activity.CircleMoreActivity;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.HFUtil;
import com.galveto.carbuddy.util.ViewHolder;

public class CircleMoreRightAdapter extends BaseAdapter<CircleListResponse> {

	public CircleMoreRightAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_circle_more_right, null);
		}
		ImageView img = ViewHolder.get(convertView, R.id.circle_topics_headview);
		ImageView isAdd = ViewHolder.get(convertView, R.id.adapter_circle_more_right_img);
		TextView name = ViewHolder.get(convertView, R.id.circle_topics_name);
		TextView introduction = ViewHolder.get(convertView, R.id.circle_topics_introduction);
		// The introduction is fixed to half the screen width, so 360 pixels on a 720-pixel-wide
		// screen, and wraps vertically.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HFUtil.getScreenResolutionWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		introduction.setLayoutParams(params);
		HttpClientConfig.finalBitmap(getItem(position).getHeadImgUrl(),img);
		name.setText(mList.get(position).getCircleName());
		introduction.setText(mList.get(position).getIntroduction());
		Log.e("aaaaa", "isadd"+getItem(position).getIsAdd());
		// An isAdd of 0 shows the exit icon; any other value shows the add icon.
		if (getItem(position).getIsAdd() == 0) {
			isAdd.setImageResource(R.drawable.circle_exit);
		} else {
			isAdd.setImageResource(R.drawable.circle_add);
		}
		// A fresh listener is set on every bind so a recycled row acts on its current position,
		// not the one it was created for.
		isAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read again at click time, so the current data decides between
				// exiting and joining.
				if (getItem(position).getIsAdd() == 0) {
					((CircleMoreActivity)mContext).getExitCircle(getItem(position).getcID());
				} else {
					((CircleMoreActivity)mContext).getFindAddCircle(getItem(position).getcID());
				}
			}
		});
		return convertView;
	}

}

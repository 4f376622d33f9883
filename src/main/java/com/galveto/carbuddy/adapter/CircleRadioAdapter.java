/*
 * Renders radio items as rows with a large cover image, title, formatted time and play count,
 * caching child views in a ViewHolder kept on the row's tag.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.CircleRadioResponse;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.util.ViewUtils;

public class CircleRadioAdapter extends BaseAdapter<CircleRadioResponse> {

	private ImageView bottonImage;
	private ImageView priaseImage;

	public CircleRadioAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating against the parent without attaching gives the row layout params from the
			// list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_redio_listview, parent, false);
			vh.bgImage = (ImageView) convertView.findViewById(R.id.item_redio_big_iamge);
			vh.RedioTitle = (TextView) convertView.findViewById(R.id.item_redio_title);
			vh.priaseNum = (TextView) convertView.findViewById(R.id.item_redio_praise_num);
			vh.watchNum = (TextView) convertView.findViewById(R.id.item_redio_watch_num);
			vh.time = (TextView) convertView.findViewById(R.id.item_redio_time);
			// The cover is sized to Constants.ivWidth by ivHeight once, when the row is created;
			// recycled rows keep that size.
			ViewUtils.setRLImageView(vh.bgImage, Constants.ivWidth, Constants.ivHeight);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HttpClientConfig.finalBitmap(getItem(position).getPageUrl(), vh.bgImage);
		vh.RedioTitle.setText(getItem(position).getTitle());//标题
		// The item's time is passed through TimeUtil.getFormatQuestionTime before display.
		vh.time.setText(TimeUtil.getFormatQuestionTime(getItem(position).getTime()));
		// Appending an empty string turns the play count into text; a bare int would be taken as a
		// resource id by setText.
		vh.watchNum.setText(getItem(position).getPlaysNumber() + "");
		return convertView;
	}

	static class ViewHolder {
		ImageView bgImage;
		TextView RedioTitle;
		TextView priaseNum;
		TextView watchNum;
		TextView time;

	}

}

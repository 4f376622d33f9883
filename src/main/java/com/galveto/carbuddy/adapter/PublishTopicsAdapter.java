/*
 * Shows my published topics as rows with circle name, title, view and reply counts, a formatted
 * time and an optional image. getView reuses rows through a ViewHolder kept in the view tag. It
 * sizes and shows the image view only when the item has an image URL, and hides it otherwise.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.PublisnTopicsResponse;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.util.ViewUtils;

public class PublishTopicsAdapter extends BaseAdapter<PublisnTopicsResponse> {

	public PublishTopicsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_publish_topics, null);
			holder.circleName = (TextView) convertView.findViewById(R.id.adapter_publish_circle_name);
			holder.topicsTitle = (TextView) convertView.findViewById(R.id.adapter_publish_topics_title);
			holder.accessNumber = (TextView) convertView.findViewById(R.id.adapter_publish_access_number);
			holder.replyQuantity = (TextView) convertView.findViewById(R.id.adapter_publish_reply_quantity);
			holder.topicsTime = (TextView) convertView.findViewById(R.id.adapter_publish_topics_time);
			holder.imgUrl = (ImageView) convertView.findViewById(R.id.adapter_publish_topics_img_url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the time through getItem but every other field through mList.get. Both are
		// expected to return the same entry.
		holder.topicsTime.setText(TimeUtil.getFormatEssenceTime(getItem(position).getTopicsTime()));
		holder.circleName.setText(mList.get(position).getCircleName());
		holder.topicsTitle.setText(mList.get(position).getTopicsTitle());
		// Each count is shown after a fixed label.
		holder.accessNumber.setText("查看：" + mList.get(position).getAccessNumber());
		holder.replyQuantity.setText("回复：" + mList.get(position).getReplyQuantity());

		// Treats both null and "" as having no image.
		if (mList.get(position).getImgUrl() != null && !"".equals(mList.get(position).getImgUrl())) {
			// The view is sized from the item's stored width and height before the image is loaded
			// into it.
			ViewUtils.setLLImageView(holder.imgUrl, mList.get(position).getImageWidth(), mList.get(position).getImageHeight());
			HttpClientConfig.finalBitmap(mList.get(position).getImgUrl(), holder.imgUrl);
			// Visibility is set on every bind, because a recycled row may have been hidden for an
			// earlier item with no image.
			holder.imgUrl.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a row without an image takes no space for it.
			holder.imgUrl.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the six child views so lookups run only when a row is first inflated.
	 */
	static class ViewHolder {

		TextView circleName;
		TextView topicsTitle;
		ImageView imgUrl;
		TextView accessNumber;
		TextView replyQuantity;
		TextView topicsTime;
	}
}

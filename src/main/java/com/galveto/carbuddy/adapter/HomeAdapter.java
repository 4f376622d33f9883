/*
 * Binds SelectTopicsResponse items into home_fragment_adapter rows. A nested holder kept as the
 * view tag means findViewById runs only when a row is first inflated. Each bind sizes the picture
 * from the item's image width and height and fills the circle name, author, title, reply count and
 * a time from TimeUtil.getFormatQuestionTime. The picture itself is loaded through
 * HttpClientConfig.finalBitmap.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.SelectTopicsResponse;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.util.ViewUtils;

public class HomeAdapter extends BaseAdapter<SelectTopicsResponse> {

	public HomeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_fragment_adapter,
					null);
			holder.tvCircleName=(TextView) convertView
					.findViewById(R.id.home_adapter_tv_topic);
			holder.tvNickName=(TextView) convertView
					.findViewById(R.id.home_adapter_tv_name);
			holder.tTopicsTitle=(TextView) convertView
					.findViewById(R.id.home_adapter_tv_topic_describe);
			holder.tvTopicsTime=(TextView) convertView
					.findViewById(R.id.home_adapter_tv_time);
			holder.tvReplyQuantity=(TextView) convertView
					.findViewById(R.id.home_adapter_tv_sum);
			holder.ivPic=(ImageView) convertView
					.findViewById(R.id.home_adapter_iv_picture);
			// The holder is stored as the tag so that the else branch can recover the same child
			// views from a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image view is given this item's width and height before any bitmap is loaded into
		// it.
		ViewUtils.setLLImageView(holder.ivPic, mList.get(position).getImageWidth(),
				mList.get(position).getImageHeight());
		holder.tvCircleName.setText(mList.get(position).getCircleName());
		holder.tvCircleName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		holder.tvNickName.setText(mList.get(position).getNickName());
		holder.tTopicsTitle.setText(mList.get(position).getTopicsTitle());
		holder.tvReplyQuantity.setText(mList.get(position).getReplyQuantity()+"");
		holder.tvTopicsTime.setText(TimeUtil.getFormatQuestionTime(getItem(position).getTopicsTime()));
		HttpClientConfig.finalBitmap(mList.get(position).getImgUrl(), holder.ivPic);
		// These later setText calls decide what is shown: an author "abc" appears as "作者：abc" and
		// 12 replies as "12 条 回复".
		holder.tvNickName.setText("作者：" + mList.get(position).getNickName());
        holder.tTopicsTitle.setText("精选话题 | "
                + mList.get(position).getTopicsTitle());
        holder.tvReplyQuantity.setText(mList.get(position).getReplyQuantity() + " 条 回复");
		HttpClientConfig.finalBitmap(mList.get(position).getImgUrl(),holder.ivPic);
        return convertView;
	}

	/**
	 * A static nested class, so it holds no reference to the adapter. Its fields are filled once
	 * for each inflated view.
	 */
	static class  ViewHolder{
		TextView tvCircleName,tvNickName,tTopicsTitle,tvReplyQuantity,tvTopicsTime;
		ImageView ivPic;
	}
}

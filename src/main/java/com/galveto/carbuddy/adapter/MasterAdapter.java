/*
 * Lists expert users as rows with an avatar, nickname, specialty, answer count and adoption
 * figure. getView reuses recycled rows through a ViewHolder stored in the view tag. It loads the
 * avatar by one of two paths, chosen by whether the stored image string is a full http URL. A
 * single shared click listener on every avatar opens PublishTopicsActivity for the user id kept in
 * that avatar's tag.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.MasterResponse;
import com.galveto.carbuddy.ui.activity.PublishTopicsActivity;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MasterAdapter extends BaseAdapter<MasterResponse> {

	public MasterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on each call, but it is thrown away when convertView is reused
		// and its stored holder is read instead.
		ViewHolder holder = new ViewHolder();
		MasterResponse poll = mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext,R.layout.master_adapter_view, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
			holder.advantage = (TextView) convertView.findViewById(R.id.advantage);
			holder.answerNumber = (TextView) convertView.findViewById(R.id.answerNumber);
			holder.adoptNumber = (TextView) convertView.findViewById(R.id.adoptNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets to the default icon first. A recycled row then never keeps the previous user's
		// avatar when the new head image is empty or still loading.
		holder.headImg.setImageResource(R.drawable.head_icon);
		holder.headImg.setOnClickListener(headImgClickListener);
		// Stores the user id on the view so the shared listener can tell which row was tapped.
		holder.headImg.setTag(poll.getuId());
		if (!TextUtils.isEmpty(poll.getHeadImg())) {
			if (poll.getHeadImg().toLowerCase().startsWith("http")) {
				ImageLoader.getInstance().displayImage(poll.getHeadImg(), holder.headImg);
			} else {
				HttpClientConfig.finalBitmap(poll.getHeadImg(), holder.headImg);
			}
		}
		holder.nickName.setText(poll.getNickName());
		// Each line is a localized label, a space, then the raw value.
		holder.advantage.setText(mContext.getString(R.string.advantage) + " " + poll.getBeGoodAt());
		holder.adoptNumber.setText(mContext.getString(R.string.adoption_number) + " " + poll.getAdoptionRate());
		holder.answerNumber.setText(mContext.getString(R.string.answer_number) + " " + poll.getAnswerNumber());
		return convertView;
	}

	private View.OnClickListener headImgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads back the id stored by getView. The cast fails if the tag is not an Integer.
			int uId = (Integer) v.getTag();
			Intent intent = new Intent(mContext, PublishTopicsActivity.class);
			intent.putExtra("headId", uId);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Caches the row's five child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public ImageView headImg;
		public TextView nickName;
		public TextView advantage;
		public TextView answerNumber;
		public TextView adoptNumber;
	}
}

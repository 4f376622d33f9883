/*
 * Binds a list of GuanZhuBean users into item_friend_guanzhu rows. Each row shows the name as
 * text, and the sex and an age in years as hints. The head image is loaded through ImageLoader or
 * HttpClientConfig, chosen by URL prefix. Tapping the head opens PublishTopicsActivity with that
 * row's user id. Tapping the add icon passes the row's user id and the stored uid to the hosting
 * FriendActivity. refresh swaps the whole backing list.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.GuanZhuBean;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.ui.activity.FriendActivity;
import com.galveto.carbuddy.ui.activity.PublishTopicsActivity;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FenSiAdapter extends BaseAdapter<GuanZhuBean> {

	private MyPerference mp;
	private int uid;

	public FenSiAdapter(Context context) {
		super(context);
		mp = new MyPerference(context);
		// The uid is read once here, with -1 as the fallback, so a value stored after construction
		// is not seen by this adapter.
		uid = mp.getInt("uid", -1);
	}

	public void refresh(List<GuanZhuBean> list) {
		// Clearing comes first, so a null list throws at addAll only after the old rows are
		// already gone.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating without a parent means the root's XML layout params are not applied.
			// Recycled rows skip this branch and are rebound below.
			convertView = mInflater.inflate(R.layout.item_friend_guanzhu, null);
		}
		ImageView img_head = ViewHolder.get(convertView,
				R.id.item_friend_guanzhu_imghead);
		ImageView img_jia = ViewHolder.get(convertView,
				R.id.item_guanzhu_tv_jian);
		TextView tv_name = ViewHolder.get(convertView,
				R.id.item_friend_tv_name);
		TextView tv_sex = ViewHolder.get(convertView,
				R.id.item_friend__tv_sex);
		TextView tv_age = ViewHolder.get(convertView,
				R.id.item_friend_tv_age);

		ImageView img_jian = ViewHolder.get(convertView,
				R.id.item_guanzhu_tv_jian);
		img_jian.setImageResource(R.drawable.circle_add);

		tv_name.setText(mList.get(position).getNickName());
		String headUrl = mList.get(position).getHeadimg();
		if (headUrl.contains("http://")){
			ImageLoader.getInstance().displayImage(headUrl,img_head);
		}else {
			HttpClientConfig.finalBitmap(headUrl, img_head);
		}
		// Age and sex are set as hints, so they show only while these TextViews hold no text.
		tv_age.setHint(dateStytle(mList.get(position).getBirthday()));
		tv_sex.setHint(mList.get(position).getSex());

		img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is fixed when the row is bound, but mList is read at click time, so
				// a tap after refresh resolves against the new list.
				int userId = mList.get(position).getuID();
				Intent intent = new Intent(mContext,
						PublishTopicsActivity.class);
				intent.putExtra("headId", userId);
				mContext.startActivity(intent);
			}
		});

		// On tap, mContext must be a FriendActivity or the cast throws ClassCastException. The
		// row's user id is passed first and the stored uid second.
		img_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((FriendActivity) mContext).getAddAttentionFans(mList.get(
						position).getuID(), uid);
			}
		});

		return convertView;
	}

	/**
	 * Whole multiples of 31,557,600 seconds (365.25 × 86,400) since time. Integer division
	 * truncates: 400 days gives 34,560,000 s, shown as "1". A null time throws on unboxing.
	 */
	public String dateStytle(Long time) {
		long curTime = System.currentTimeMillis();
		long duration = (curTime - time) / 1000;
		return duration / 31557600 + "";

	}
}

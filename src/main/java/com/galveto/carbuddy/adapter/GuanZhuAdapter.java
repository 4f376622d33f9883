/*
 * Binds followed users (GuanZhuBean) into item_friend_guanzhu rows with a name, age and sex hints,
 * and a head image whose loader is chosen by URL prefix. Tapping the head opens
 * PublishTopicsActivity for that user. Tapping the minus icon calls FriendActivity.getJian with
 * the user's id, the stored uid and 0. refresh replaces all rows at once.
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
import com.galveto.carbuddy.view.HeadImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GuanZhuAdapter extends BaseAdapter<GuanZhuBean> {

	/**
	 * img_head, img_jian and position are overwritten on each getView call. Between calls they
	 * refer to the most recently bound row, not to any particular item.
	 */
	private HeadImageView img_head;

	private MyPerference mp;
	private int uid;

	private ImageView img_jian;

	private int position;

	public GuanZhuAdapter(Context context) {
		super(context);
		mp = new MyPerference(context);
		// Read once here with -1 as the fallback, so a later change to the stored uid is not
		// picked up.
		uid = mp.getInt("uid", -1);
	}

	public void refresh(List<GuanZhuBean> list) {
		// The list is cleared before adding, so a null list throws only after the old rows are
		// already removed.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friend_guanzhu, null);
		}
		this.position = position;
		// The view is cast to HeadImageView, so the layout's head view must be that class or a
		// ClassCastException follows.
		img_head = (HeadImageView) convertView
				.findViewById(R.id.item_friend_guanzhu_imghead);
		img_jian = ViewHolder.get(convertView, R.id.item_guanzhu_tv_jian);
		TextView tv_name = ViewHolder
				.get(convertView, R.id.item_friend_tv_name);
		TextView tv_sex = ViewHolder.get(convertView,
				R.id.item_friend__tv_sex);
		TextView tv_age = ViewHolder.get(convertView, R.id.item_friend_tv_age);

		tv_name.setText(mList.get(position).getNickName());
		
		String headUrl = mList.get(position).getHeadimg();
		if (headUrl.contains("http://")){
			ImageLoader.getInstance().displayImage(headUrl,img_head);
		}else {
			HttpClientConfig.finalBitmap(headUrl, img_head);
		}
		// userId is fixed at bind time for the minus button, while the head listener below
		// re-reads mList at click time.
		final int userId = mList.get(position).getuID();
		// Shown as hints, so age and sex appear only while the fields are empty.
		tv_age.setHint(dateStytle(mList.get(position).getBirthday()));
		tv_sex.setHint(mList.get(position).getSex());
		
		img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int userId = mList.get(position).getuID();
				Intent intent = new Intent(mContext,
						PublishTopicsActivity.class);
				intent.putExtra("headId", userId);
				mContext.startActivity(intent);
			}
		});

		// mContext must be a FriendActivity, or the cast throws when tapped.
		img_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((FriendActivity) mContext).getJian(userId, uid, 0);
			}
		});

		return convertView;
	}

	/**
	 * Whole multiples of 31,557,600 seconds (365.25 × 86,400) since time, truncated: 400 days
	 * gives "1". A null time throws on unboxing.
	 */
	public String dateStytle(Long time) {
		long curTime = System.currentTimeMillis();
		long duration = (curTime - time) / 1000;
		return duration / 31557600 + "";

	}
}

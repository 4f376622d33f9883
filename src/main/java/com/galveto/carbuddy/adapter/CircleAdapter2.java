/*
 * Renders circle rows like CircleAdapter, showing a placeholder block for items with recommend
 * flag 2 and a full row otherwise, but without tracking positions. setFindMyCircleList inserts a
 * batch of circles ahead of the existing ones and refreshes the list.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.ui.base.BaseAdapter;

import java.util.List;

public class CircleAdapter2 extends BaseAdapter<CircleListResponse> {

	public CircleAdapter2(Context context) {
		super(context);
	}
	
	/**
	 * Inserts at index 0 so the new items come first in their given order; with 3 items already
	 * present, adding 2 moves the old first item to position 2.
	 */
	public void setFindMyCircleList(List<CircleListResponse> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_circle_, null);
			mHolder.circleName = (TextView) convertView.findViewById(R.id.adapter_circle_name);
			mHolder.circlePeopleNum = (TextView) convertView.findViewById(R.id.adapter_circle_people_num);
			mHolder.introduction = (TextView) convertView.findViewById(R.id.adapter_circle_introduction);
			mHolder.headImgUrl = (ImageView) convertView.findViewById(R.id.adapter_circle_headview);
			mHolder.rlVisible = (RelativeLayout) convertView.findViewById(R.id.adapter_circle_rl_visibi);
			mHolder.llVisivble = (LinearLayout) convertView.findViewById(R.id.adapter_circle_ll_visibi);
			// The holder rides on the view's tag, so the else branch recovers it for a recycled
			// row.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may carry the other state.
		if (getItem(position).getIsRecommend() == 2) {
			mHolder.rlVisible.setVisibility(View.GONE);
			mHolder.llVisivble.setVisibility(View.VISIBLE);
		} else {
			
			mHolder.rlVisible.setVisibility(View.VISIBLE);
			mHolder.llVisivble.setVisibility(View.GONE);
			mHolder.circleName.setText(mList.get(position).getCircleName());
			mHolder.circlePeopleNum.setText("成员：" + mList.get(position).getCirclePeopleNum());
			mHolder.introduction.setText(mList.get(position).getIntroduction());
			HttpClientConfig.finalBitmap(mList.get(position).getHeadImgUrl(),
					mHolder.headImgUrl);
		}
		return convertView;
	}

	/**
	 * Cached child views for one row, filled once when the row is inflated.
	 */
	static class ViewHolder {
		TextView circleName; // 车友圈名称
		TextView circlePeopleNum; // 车友圈成员
		TextView introduction; // 简介
		ImageView headImgUrl; // 车友圈头像
		RelativeLayout rlVisible;
		LinearLayout llVisivble;
	}

}

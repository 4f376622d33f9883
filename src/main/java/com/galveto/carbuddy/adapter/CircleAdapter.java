/*
 * Renders circle list rows, swapping each row between a placeholder block for items whose
 * recommend flag is 2 and a full row with name, member count, introduction and avatar. Child views
 * are cached in a ViewHolder stored as the row's tag, so recycled rows skip the findViewById
 * lookups. getIsPosition exposes the index of the last flag-2 row drawn.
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

public class CircleAdapter extends BaseAdapter<CircleListResponse> {
	/**
	 * Position of the most recent row bound with recommend flag 2; it changes as getView runs, so
	 * it follows draw order, not list order.
	 */
	private int isPosition;
	private int myCircleSize;
	public CircleAdapter(Context context) {
		super(context);
	}
	
	public void setMyCircleSize(int size) {
		this.myCircleSize = size;
	}
	
	public int getIsPosition() {
		return isPosition;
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
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set both containers' visibility, because a recycled row may arrive in
		// either state.
		if (getItem(position).getIsRecommend()  == 2) {
			mHolder.rlVisible.setVisibility(View.GONE);
			mHolder.llVisivble.setVisibility(View.VISIBLE);
			isPosition = position;
		} else {
			mHolder.rlVisible.setVisibility(View.VISIBLE);
			mHolder.llVisivble.setVisibility(View.GONE);
			mHolder.circleName.setText(mList.get(position).getCircleName());
			// Member count is prefixed with the label 成员：, so 12 members shows as 成员：12.
			mHolder.circlePeopleNum.setText("成员：" + mList.get(position).getCirclePeopleNum());
			mHolder.introduction.setText(mList.get(position).getIntroduction());
			HttpClientConfig.finalBitmap(mList.get(position).getHeadImgUrl(),
					mHolder.headImgUrl);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so each recycled row is bound without searching the layout
	 * again.
	 */
	static class ViewHolder {
		TextView circleName; // 车友圈名称
		TextView circlePeopleNum; // 车友圈成员
		TextView introduction; // 简介
		ImageView headImgUrl; // 车友圈头像
		TextView mBackDelete;
		RelativeLayout rlVisible;
		LinearLayout llVisivble;
		RelativeLayout rl;
	}

}

/*
 * Renders topic rows where the first topSum positions are pinned topics shown in a short
 * title-only layout and the rest use the full layout with title, access count, reply count, time
 * and badges. setTopTopics and isCircleSearch only store values, so callers must refresh the list
 * for them to take effect.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.net.CircleSearchResultResponse;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.StringUtils;
import com.galveto.carbuddy.util.TimeUtil;

public class CircleSearchAdapter extends BaseAdapter<CircleSearchResultResponse> {
	/**
	 * Count of pinned topics at the head of the list; 0 means none.
	 */
	private int topSum = 0;
	/**
	 * While true, the author nickname line is not filled.
	 */
	private boolean isSearch = true;

	public CircleSearchAdapter(Context context) {
		super(context);
	}
	
	public void setTopTopics(int sum) {
		this.topSum = sum;
	}
	
	public void isCircleSearch(boolean boo) {
		this.isSearch = boo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_circle_search_item, null);
			mHolder.isSrc = (TextView) convertView.findViewById(R.id.adapter_search_is_src);
			mHolder.topicsTitle = (TextView) convertView.findViewById(R.id.adapter_search_title);
			mHolder.accessNumber = (TextView) convertView.findViewById(R.id.adapter_search_access_number);
			mHolder.replyQuantity = (TextView) convertView.findViewById(R.id.adapter_search_reply_quantity);
			mHolder.topicsTime = (TextView) convertView.findViewById(R.id.adapter_search_time);
			mHolder.isEssence = (TextView) convertView.findViewById(R.id.adapter_search_is_essence);
			mHolder.nickName = (TextView) convertView.findViewById(R.id.adapter_search_name);
			mHolder.topContent = (TextView) convertView.findViewById(R.id.circle_topic_top_content);//置顶帖子内容
			mHolder.topicNormal = (LinearLayout) convertView.findViewById(R.id.circle_topic_normal);	//平常帖子布局
			mHolder.topicTop = (LinearLayout) convertView.findViewById(R.id.circle_topic_top);	//置顶帖子布局
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Pinned rows are matched by index: with topSum 2, positions 0 and 1 use the top layout
		// and position 2 the normal one.
		if (position < topSum) {
			mHolder.topContent.setText(getItem(position).getTopicsTitle());	//置顶帖子内容
			mHolder.topicTop.setVisibility(View.VISIBLE);
			mHolder.topicNormal.setVisibility(View.GONE);
		}else{
			mHolder.topicTop.setVisibility(View.GONE);
			mHolder.topicNormal.setVisibility(View.VISIBLE);
			// An isEssence of 0 shows the essence badge; other values hide it.
			if (getItem(position).getIsEssence() == 0) {
				mHolder.isEssence.setVisibility(View.VISIBLE);
			} else {
				mHolder.isEssence.setVisibility(View.GONE);
			}
			// The picture marker shows when StringUtils.nullStrToEmpty returns false for the image
			// URL.
			if (!StringUtils.nullStrToEmpty(getItem(position).getImgUrl())) {
				mHolder.isSrc.setVisibility(View.VISIBLE);
			} else {
				mHolder.isSrc.setVisibility(View.GONE);
			}
			mHolder.topicsTitle.setText(mList.get(position).getTopicsTitle());
			// Counts are shown after the labels 访问数： and 回复：.
			mHolder.accessNumber.setText("访问数：" + mList.get(position).getAccessNumber());
			mHolder.replyQuantity.setText("回复：" + mList.get(position).getReplyQuantity());
			mHolder.topicsTime.setText(TimeUtil.getFormatQuestionTime(getItem(position).getTopicsTime()));
			// Nickname is set and shown only when isCircleSearch(false) was called.
			if (!isSearch) {
				mHolder.nickName.setText(getItem(position).getNickName());
				mHolder.nickName.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView isSrc;
		TextView topicsTitle;
		TextView accessNumber;
		TextView replyQuantity;
		TextView topicsTime;
		TextView isEssence;
		TextView nickName;//主题作者
		TextView topContent;//置顶帖子内容
		/**
		 * Containers for the normal and pinned layouts; exactly one is made visible per row.
		 */
		LinearLayout topicNormal,topicTop;//布局
	}

}

/*
 * Feeds the Q&A home list. Positions 0 and 1 are two fixed header rows, and question items from
 * mList follow, so every item index is the position minus 2. Header row 0 carries ask, expert and
 * essence buttons. Ask opens only after an IsRegister check. Question rows show the asker's
 * avatar, name, answer count, time and title, and a shared avatar listener opens
 * PublishTopicsActivity for the user id kept in the view tag.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.QaHomePagerResponse;
import com.galveto.carbuddy.ui.activity.AskQuestionActivity;
import com.galveto.carbuddy.ui.activity.EssenceActivity;
import com.galveto.carbuddy.ui.activity.MasterActivity;
import com.galveto.carbuddy.ui.activity.PublishTopicsActivity;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.view.IsRegister;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProblemAdapter extends BaseAdapter<QaHomePagerResponse> {

	public ProblemAdapter(Context context) {
		super(context);
	}

	/**
	 * Counts the two header rows as well. An empty or null list gives 2, and three questions give
	 * 5.
	 */
	@Override
	public int getCount() {
		if (mList == null || mList.size() == 0) {
			return 2;
		} else {
			return mList.size() + 2;
		}
	}

	/**
	 * Replaces mList's contents; it assumes mList is not null.
	 */
	public void refresh(List<QaHomePagerResponse> list) {
		mList.clear();
		mList.addAll(list);
		ProblemAdapter.this.notifyDataSetChanged();
	}

	/**
	 * The header rows have no data item, so they return null. Position 4 maps to mList index 2.
	 */
	@Override
	public QaHomePagerResponse getItem(int position) {
		if (position < 2) {
			return null;
		} else {
			return mList.get(position - 2);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The header rows ignore convertView and inflate a new view on every call, wiring the
		// three buttons each time.
		if (position == 0) {
			convertView = View.inflate(mContext, R.layout.problem_fragment_first_item_view, null);
			convertView.findViewById(R.id.question).setOnClickListener(questionLister);
			convertView.findViewById(R.id.master).setOnClickListener(masterLister);
			convertView.findViewById(R.id.essence).setOnClickListener(essenceLister);
		} else if (position == 1) {
			convertView = View.inflate(mContext, R.layout.probalem_fragment_textview, null);
		} else {
			final QaHomePagerResponse response = mList.get(position - 2);
			// Reuses convertView only when it is a RelativeLayout, which is how this code tells a
			// recycled question row from a header row. Otherwise it builds a new row and holder.
			if (convertView != null && convertView instanceof RelativeLayout) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(mContext, R.layout.problem_fragment_item_view, null);
				holder = new ViewHolder();
				holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
				holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
				holder.answerNumber = (TextView) convertView.findViewById(R.id.answerNumber);
				holder.questionsTime = (TextView) convertView.findViewById(R.id.questionsTime);
				holder.questionTitle = (TextView) convertView.findViewById(R.id.questionsTitle);
				convertView.setTag(holder);
			}
			// Resets the avatar to the default first, so a recycled row never shows another user's
			// picture when this item's image is empty.
			holder.headImg.setImageResource(R.drawable.head_icon);
			holder.headImg.setOnClickListener(headImgLister);
			// Stores the user id on the view, where headImgLister reads it back.
			holder.headImg.setTag(response.getuId());
			if (!TextUtils.isEmpty(response.getHeadImg())) {
				// A case-insensitive "http" prefix goes to ImageLoader. Any other non-empty value
				// goes to HttpClientConfig.finalBitmap.
				if (response.getHeadImg().toLowerCase().startsWith("http")) {
					ImageLoader.getInstance().displayImage(response.getHeadImg(), holder.headImg);
				} else {
					HttpClientConfig.finalBitmap(response.getHeadImg(), holder.headImg);
				}
			}
			holder.nickName.setText(response.getNickName() + ":");
			holder.answerNumber.setText(response.getAnswerNumber() + "人回答");
			holder.questionsTime.setText(TimeUtil.getFormatQuestionTime(response.getQuestionsTime()));
			holder.questionTitle.setText(response.getQuestionsTitle());
			// Keeps the bound item on the holder, so code holding the row can reach its data.
			holder.response = response;
		}
		return convertView;
	}

	private View.OnClickListener questionLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the ask screen only when IsRegister's showDialog returns true.
			if (IsRegister.getInstance().showDialog(mContext)) {
				Intent intent = new Intent(mContext, AskQuestionActivity.class);
				mContext.startActivity(intent);
			}
		}
	};
	private View.OnClickListener masterLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MasterActivity.class);
			mContext.startActivity(intent);
		}
	};
	private View.OnClickListener essenceLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, EssenceActivity.class);
			mContext.startActivity(intent);
		}
	};
	private View.OnClickListener headImgLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast fails if the tag is not an Integer.
			int uId = (Integer) v.getTag();
			Intent intent = new Intent(mContext, PublishTopicsActivity.class);
			intent.putExtra("headId", uId);
			mContext.startActivity(intent);
		}
	};

	public static class ViewHolder {
		public ImageView headImg;
		public TextView nickName;
		public TextView answerNumber;
		public TextView questionsTime;
		public TextView questionTitle;
		public QaHomePagerResponse response;
	}

}

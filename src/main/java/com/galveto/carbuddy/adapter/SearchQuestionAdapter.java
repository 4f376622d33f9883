/*
 * Binds question summaries to list rows: each row shows the asker's avatar, nickname, answer
 * count, formatted question time and title. `refresh` swaps the whole backing list, and `getView`
 * then reads from it by position. Row views are recycled through a `ViewHolder` kept in the view's
 * tag, so every field is rebound on each call.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.SearchQuestionResponse;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.TimeUtil;

import java.util.List;

/**
 * 问题广场fragment adapter
 */

public class SearchQuestionAdapter extends BaseAdapter<SearchQuestionResponse> {
    public SearchQuestionAdapter(Context context) {
        super(context);
    }

    /**
     * Clears before adding, so the list ends up holding exactly `responses` and never an
     * accumulation of earlier pages; the notify call makes the list redraw its rows.
     */
    public void refresh(List<SearchQuestionResponse> responses) {
        mList.clear();
        mList.addAll(responses);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        SearchQuestionResponse response = mList.get(position);
        // A recycled row already carries its holder in the tag, so the `findViewById` lookups
        // below run only once per inflated view.
        if(convertView!=null){
            mViewHolder = (ViewHolder)convertView.getTag();
        }else{
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.problem_fragment_item_view, null);
            mViewHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
            mViewHolder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            mViewHolder.answerNumber = (TextView) convertView.findViewById(R.id.answerNumber);
            mViewHolder.questionsTime = (TextView) convertView.findViewById(R.id.questionsTime);
            mViewHolder.questionTitle = (TextView) convertView.findViewById(R.id.questionsTitle);
            convertView.setTag(mViewHolder);
        }
        // The placeholder is reset first so a reused row never shows the previous avatar; an empty
        // or null URL skips loading.
        mViewHolder.headImg.setImageResource(R.drawable.head_icon);
        if (!TextUtils.isEmpty(response.getHeadImg())) {
            HttpClientConfig.finalBitmap(response.getHeadImg(), mViewHolder.headImg);
        }
        // String concatenation turns a null nickname into the text "null:", so no null check is
        // needed for the call itself.
        mViewHolder.nickName.setText(response.getNickName() + ":");
        mViewHolder.answerNumber.setText(response.getAnswerNumber() + "人回答");
        mViewHolder.questionsTime.setText(TimeUtil.getFormatQuestionTime(response.getQuestionsTime()));
        mViewHolder.questionTitle.setText(response.getQuestionsTitle());
        // Keeps the bound item on the holder, so the data behind a row can be reached from its
        // tag.
        mViewHolder.response = response;
        return convertView;
    }

    /**
     * Public and static so it can be read from a row's tag outside this adapter without holding a
     * reference to the adapter.
     */
    public static class ViewHolder {

        public ImageView headImg;
        public TextView nickName;
        public TextView answerNumber;
        public TextView questionsTime;
        public TextView questionTitle;
        public SearchQuestionResponse response;

    }
}

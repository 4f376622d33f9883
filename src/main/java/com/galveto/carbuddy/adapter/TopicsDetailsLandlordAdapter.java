/*
 * Renders the landlord (topic author) rows of a topic detail screen: content text, praise and
 * reply counts, an optional image sized from stored dimensions, the formatted comment time and a
 * nested reply list. Clicks route to `TopicsDetailsActivity` with the flag `true` or type 0, which
 * sets these calls apart from those made by `TopicsDetailsCommentAdapter`. Unlike that adapter,
 * there is no avatar or nickname, and the delete icon's visibility is never changed here.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.Replys;
import com.galveto.carbuddy.http.net.TopicsDetailsLandlordResponse;
import com.galveto.carbuddy.ui.activity.TopicsDetailsActivity;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.util.ViewUtils;
import com.galveto.carbuddy.view.IsRegister;
import com.galveto.carbuddy.view.MyListView2;

public class TopicsDetailsLandlordAdapter extends BaseAdapter<TopicsDetailsLandlordResponse> {
    private final String TAG = "TopicsDetailsCommentAdapter";

    public TopicsDetailsLandlordAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the lookups for one inflated row so recycled rows skip `findViewById`.
     */
    static class ViewHolder {

        TextView commentContent;//评论内容
        TextView praiseNum;//赞的次数
        TextView replyNum;//回复的次数
        TextView commentTime;//评论时间
        ImageView imgUrl;//评论图片
        ImageView imgDelete;//删除评论
        LinearLayout praise;//赞
        LinearLayout comment;//评论
        MyListView2 mCommentListView;

    }

    /**
     * The holder is an adapter field rather than a local variable, so it is valid only during the
     * current `getView` call. No listener below reads it after binding.
     */
    private ViewHolder holder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_topics_details_landlord, null);
            holder.commentContent = (TextView) convertView.findViewById(R.id.adapter_topic_landlord_comment_content);
            holder.praiseNum = (TextView) convertView.findViewById(R.id.adapter_topic_landlord_praisey_num);
            holder.replyNum = (TextView) convertView.findViewById(R.id.adapter_topic_landlord_reply_num);
            holder.commentTime = (TextView) convertView.findViewById(R.id.adapter_topic_landlord_comment_time);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.adapter_topic_landlord_img_url);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.adapter_topic_landlord_delete);
            holder.praise = (LinearLayout) convertView.findViewById(R.id.praise);
            holder.comment = (LinearLayout) convertView.findViewById(R.id.comment);
            holder.mCommentListView = (MyListView2) convertView.findViewById(R.id.adapter_topics_landlord_lv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.commentContent.setText(mList.get(position).getCommentContent());
        // A zero count shows the word "赞" and a non-zero count shows the number, for example "5";
        // the reply count follows the same rule with "回复".
        if (mList.get(position).getPraiseNum() != 0) {
            holder.praiseNum.setText(mList.get(position).getPraiseNum() + "");
        } else {
            holder.praiseNum.setText("赞");
        }
        if (mList.get(position).getReplyNum() != 0) {
            holder.replyNum.setText(mList.get(position).getReplyNum() + "");
        } else {
            holder.replyNum.setText("回复");
        }
        // A width of 0 hides the image. Otherwise the view is sized first and then always loaded
        // through `finalBitmap`, with no local-file branch as in the comment adapter.
        if (getItem(position).getImageWidth() != 0) {
            ViewUtils.setLLImageView(holder.imgUrl, mList.get(position).getImageWidth(), mList.get(position).getImageHeight());
            HttpClientConfig.finalBitmap(mList.get(position).getImgUrl(), holder.imgUrl);
            holder.imgUrl.setVisibility(View.VISIBLE);
        } else {
            holder.imgUrl.setVisibility(View.GONE);

        }
        // getCommentTime() is unboxed, so it must not be null for any row.
        holder.commentTime.setText(TimeUtil.getFormatQuestionTime(getItem(position).getCommentTime()));
        // A new reply adapter is made on each bind so a recycled row never shows another item's
        // replies. An empty or null reply list hides the nested list instead.
        final TopicsDetailsLandlordCommentAdapter lvAdapter = new TopicsDetailsLandlordCommentAdapter(mContext);
        if (mList.get(position).getReplys() == null || mList.get(position).getReplys().size() == 0) {
            holder.mCommentListView.setVisibility(View.GONE);
        } else {
            holder.mCommentListView.setVisibility(View.VISIBLE);
            holder.mCommentListView.setAdapter(lvAdapter);
            lvAdapter.addAllDataAndNorify(mList.get(position).getReplys());
        }

        // Deletes the long-pressed reply only when its author is the current user, passing reply
        // id, type 1 and `true` for landlord rows. Returning false leaves the long press
        // unconsumed.
        holder.mCommentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                Replys replys = getItem(position).getReplys().get(index);
                if (replys.getPublishUserId() == MyPerference.getUserId()) {
                    ((TopicsDetailsActivity) mContext).getDelectCommentReply(0, replys.getrID(), 1, true);

                }
                return false;
            }
        });

        // Requests deletion of the landlord comment by its id with type 0 and `true`; no author
        // check is made here.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TopicsDetailsActivity) mContext).getDelectCommentReply(getItem(position).getComid(), 0, 0, true);
            }
        });

        // Praise is allowed only after the registration dialog check passes. Type 0 marks a
        // landlord row.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsRegister.getInstance().showDialog(mContext)) {
                    ((TopicsDetailsActivity) mContext).getGoodTopics(getItem(position).getComid(), MyPerference.getUserId(), position, 0);
                }
            }
        });

        // Starts a reply to this landlord comment behind the same registration gate, again with
        // type 0.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsRegister.getInstance().showDialog(mContext)) {

                    ((TopicsDetailsActivity) mContext).getTopictest(getItem(position).getComid(), position, 0);
                }


            }
        });
        return convertView;
    }
}

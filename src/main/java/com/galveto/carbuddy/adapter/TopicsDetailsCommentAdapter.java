/*
 * Renders the comment rows of a topic detail screen. Each row shows the comment text, praise and
 * reply counts, an optional image, the commenter's avatar and a nested list of replies. Click and
 * long-press handlers call back into `TopicsDetailsActivity`, so the adapter must be created with
 * that activity as its context or the casts fail. The delete button is shown only on the current
 * user's own comments. The final 0/1 and false flags passed here mark calls as coming from comment
 * rows, as opposed to the landlord adapter.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.galveto.carbuddy.ui.activity.PublishTopicsActivity;
import com.galveto.carbuddy.ui.activity.TopicsDetailsActivity;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.ViewUtils;
import com.galveto.carbuddy.view.IsRegister;
import com.galveto.carbuddy.view.MyListView2;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopicsDetailsCommentAdapter extends BaseAdapter<TopicsDetailsLandlordResponse> {

    public TopicsDetailsCommentAdapter(Context context) {
        super(context);
    }

    /**
     * `commentTime` is looked up but never set by this adapter, so it shows whatever the layout
     * provides.
     */
    static class ViewHolder {
        TextView commentContent;//评论内容
        TextView praiseNum;//赞的次数
        TextView replyNum;//回复的次数
        TextView commentTime;//评论时间
        ImageView imgUrl;//评论图片
        ImageView imgDelete;//删除评论
        ImageView headimg;//评论人头像
        LinearLayout praise;//赞
        LinearLayout comment;//评论
        TextView nickName;
        MyListView2 mCommentListView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_topics_details_comment, null);
            holder.commentContent = (TextView) convertView.findViewById(R.id.adapter_topic_comment_comment_content);
            holder.nickName = (TextView) convertView.findViewById(R.id.activity_topics_comment_nick_name);
            holder.praiseNum = (TextView) convertView.findViewById(R.id.adapter_topic_comment_praisey_num);
            holder.replyNum = (TextView) convertView.findViewById(R.id.adapter_topic_comment_reply_num);
            holder.commentTime = (TextView) convertView.findViewById(R.id.adapter_topic_comment_comment_time);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.adapter_topic_comment_img_url);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.adapter_topic_comment_delete);
            holder.headimg = (ImageView) convertView.findViewById(R.id.activity_topics_comment_head_portrait);
            holder.praise = (LinearLayout) convertView.findViewById(R.id.praise);
            holder.comment = (LinearLayout) convertView.findViewById(R.id.comment);
            holder.mCommentListView = (MyListView2) convertView.findViewById(R.id.adapter_topics_comment_lv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is reset to the placeholder before loading so a recycled row does not briefly
        // show the previous commenter's head.
        holder.headimg.setImageResource(R.drawable.head_icon);
        holder.commentContent.setText(mList.get(position).getCommentContent());
        // A zero count shows the label "赞" instead of "0"; for example, 3 praises shows "3".
        // Replies below follow the same rule.
        if(mList.get(position).getPraiseNum()!=0){
            holder.praiseNum.setText(mList.get(position).getPraiseNum()+"");
        }else{
            holder.praiseNum.setText("赞");
        }
        if(mList.get(position).getReplyNum()!=0){
            holder.replyNum.setText(mList.get(position).getReplyNum()+"");
        }else{
            holder.replyNum.setText("回复");
        }
        holder.nickName.setText(mList.get(position).getComnickName()+"");
        // An image width of 0 means the comment has no picture, and the image view is collapsed
        // with GONE. Otherwise `getImgUrl()` must be non-null, because `contains` is called on it.
        if (getItem(position).getImageWidth() != 0) {
            // The view is sized from the stored width and height before loading, so the row's
            // height is set before the bitmap arrives.
            ViewUtils.setLLImageView(holder.imgUrl, mList.get(position).getImageWidth(), mList.get(position).getImageHeight());
            //判断从哪里加载图片
            if (mList.get(position).getImgUrl().contains("file://")) {
                ImageLoader.getInstance().displayImage(mList.get(position)
                        .getImgUrl(), holder.imgUrl);
            } else {
                HttpClientConfig.finalBitmap(mList.get(position).getImgUrl(), holder.imgUrl);
            }
            holder.imgUrl.setVisibility(View.VISIBLE);
        } else {
            holder.imgUrl.setVisibility(View.GONE);

        }
        if (getItem(position).getHeadimg().contains("http://")) {
            ImageLoader.getInstance().displayImage(mList.get(position)
                    .getHeadimg(), holder.headimg);
        } else {
            HttpClientConfig.finalBitmap(mList.get(position).getHeadimg(), holder.headimg);

        }
        // A fresh nested adapter is made on every bind, so replies from a recycled row never carry
        // over. When there are no replies, the nested list is simply hidden and this adapter is
        // not attached.
        final TopicsDetailsLandlordCommentAdapter lvAdapter = new TopicsDetailsLandlordCommentAdapter(mContext);
        if (mList.get(position).getReplys() == null || mList.get(position).getReplys().size() == 0) {


            holder.mCommentListView.setVisibility(View.GONE);
        } else {
            holder.mCommentListView.setVisibility(View.VISIBLE);
            holder.mCommentListView.setAdapter(lvAdapter);
            lvAdapter.addAllDataAndNorify(mList.get(position).getReplys());
        }

        // Only the commenter whose id matches the stored user id sees the delete icon.
        if (getItem(position).getuId() == MyPerference.getUserId()) {
            holder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.imgDelete.setVisibility(View.GONE);
        }
        // The long-pressed reply is found by `index` in this item's reply list. A delete request
        // (comment id 0, reply id, type 1, false) is sent only when the reply's author is the
        // current user. Returning false reports the long press as not consumed.
        holder.mCommentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                Replys replys = getItem(position).getReplys().get(index);
                if (replys.getPublishUserId() == MyPerference.getUserId()) {
                    ((TopicsDetailsActivity) mContext).getDelectCommentReply(0,replys.getrID(), 1,false);

                }
                return false;
            }
        });

        // Deletes the whole comment by its id, with reply id 0 and type 0; the icon is visible
        // only to the comment's own author.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TopicsDetailsActivity) mContext).getDelectCommentReply(getItem(position).getComid(),0, 0,false);
            }
        });

        // The praise request is sent only when `IsRegister.showDialog` returns true. It passes the
        // row position so the activity can locate the row, and type 1 for comment rows.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsRegister.getInstance().showDialog(mContext)) {
                    ((TopicsDetailsActivity) mContext).getGoodTopics(getItem(position).getComid(), MyPerference.getUserId(), position,1);
                }
            }
        });

        // Opens the reply flow for this comment through the same registration gate, passing
        // position and type 1.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsRegister.getInstance().showDialog(mContext)) {
                    ((TopicsDetailsActivity) mContext).getTopictest(getItem(position).getComid(), position,1);
                }


            }
        });
        // After the registration gate, opens `PublishTopicsActivity` with the commenter's id as
        // the "headId" extra. The guard reads `getUid()`, while the extra is filled from
        // `getuId()`.
        holder.headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsRegister.getInstance().showDialog(mContext)){
                    if (getItem(position).getUid()!=0){
                        Intent info = new Intent(mContext, PublishTopicsActivity.class);
                        info.putExtra("headId",getItem(position).getuId());
                        mContext.startActivity(info);
                    }
                }
            }
        });
        return convertView;

    }
}

/*
 * Binds each `Replys` item to a one-line nested row showing the reply author's name followed by a
 * full-width colon, and then the reply text. Used by both topic detail adapters inside each row's
 * nested list.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.net.Replys;
import com.galveto.carbuddy.ui.base.BaseAdapter;

public class TopicsDetailsLandlordCommentAdapter extends BaseAdapter<Replys> {
    public TopicsDetailsLandlordCommentAdapter(Context context) {
        super(context);
    }

    static class ViewHolder {

        TextView publishUserName;
        TextView replyContent;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the two text views once per row view; recycled rows reuse them from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_topics_comment, null);
            holder.publishUserName = (TextView) convertView.findViewById(R.id.adapter_topic_details_comment_name);
            holder.replyContent = (TextView) convertView.findViewById(R.id.adapter_topic_details_comment_reply_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenation makes a null author name display as "null：" rather than failing.
        holder.publishUserName.setText(mList.get(position).getPublishUserName() + "：");
        holder.replyContent.setText(mList.get(position).getReplyContent());
        return convertView;
    }
}

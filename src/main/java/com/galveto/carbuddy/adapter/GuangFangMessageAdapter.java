/*
 * Renders official announcements as a title, HTML-parsed content and a time hint built by
 * TimeUtil.getFormatEssenceTime. refresh clears the list, then adds the new rows and redraws.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.GuangFangMessageBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.util.ViewHolder;

import java.util.List;

public class GuangFangMessageAdapter extends BaseAdapter<GuangFangMessageBean> {

	public GuangFangMessageAdapter(Context context) {
		super(context);
	}

	public void refresh(List<GuangFangMessageBean> list) {
		// A null list throws at addAll after the old rows are cleared.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_adapter_guanfang,
					null);
		}
		TextView title = ViewHolder.get(convertView,
				R.id.item_adapter_guanfang_title);
		TextView msg = ViewHolder.get(convertView,
				R.id.item_adapter_guanfang_msg);
		TextView time = ViewHolder.get(convertView,
				R.id.item_adapter_guanfang_time);
		title.setText(mList.get(position).getTitle());
		// The content is parsed by Html.fromHtml, so its tags become styling rather than literal
		// text.
		msg.setText(Html.fromHtml(mList.get(position)
				.getContent()));
		// The time is set as a hint, so it shows only while the TextView has no text.
		time.setHint(TimeUtil.getFormatEssenceTime(mList.get(position)
				.getTime()));
		return convertView;
	}
}

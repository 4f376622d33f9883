/*
 * Shows official messages as rows with the title as text and a yyyy-MM-dd date as a hint. refresh
 * replaces the backing list in one step.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.GuanFangXiaoXiBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GuanFangXiaoXiAdapter extends BaseAdapter<GuanFangXiaoXiBean> {

	public GuanFangXiaoXiAdapter(Context context) {
		super(context);
	}

	public void refresh(List<GuanFangXiaoXiBean> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.item_xiaoxi_guanfangxiaoxi, null);
		}
		TextView msg = ViewHolder.get(convertView, R.id.item_xiaoxi_guanfangxiaoxi_msg);
		TextView time = ViewHolder.get(convertView,R.id.item_guanfangxiaoxi_time);
		msg.setText(mList.get(position).getTitle());
		// The date goes in as a hint, so it shows only while the TextView is empty.
		time.setHint(dateStytle(mList.get(position).getTime()));
		return convertView;
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone; for example, 0 in a UTC zone
	 * gives "1970-01-01". A null time throws on unboxing. A new SimpleDateFormat is built on each
	 * call, so no formatter instance is shared.
	 */
	public String dateStytle(Long time) {
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}
}

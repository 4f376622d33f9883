/*
 * Shows questions that others answered for me as list rows with title, date and reply count,
 * filled from the inherited mList. refresh swaps in a whole new list, and getView then reads each
 * row straight from mList by position.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.HuiDaWoBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 向我回答的问题adapter
 *
 */
public class HuiDaWoAdapter extends BaseAdapter<HuiDaWoBean> {

	public HuiDaWoAdapter(Context context) {
		super(context);
	}

	/**
	 * Clears mList before adding, so the adapter holds exactly the given list.
	 * notifyDataSetChanged makes the list view ask getView again.
	 */
	public void refresh(List<HuiDaWoBean> list) {
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		/** 填充视图 */
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_xiaoxi_huidawo, null);
		}
		/** 得到各个控件的对象 */
		TextView msg = ViewHolder.get(convertView,
				R.id.item_xiaoxi_huidawo_msg);
		TextView time = ViewHolder.get(convertView,
				R.id.item_xiaoxi_huidawo_tiem);
		TextView huifushu = ViewHolder.get(convertView,
				R.id.item_xiaoxi_huidawo_numhuifu);

		msg.setText(mList.get(position).getQuestionsTitle());
		// The date and the count are set as hints, not text, so they show only while each
		// TextView's text is empty.
		time.setHint(dateStytle(mList.get(position).getQuestionsTime()));
		huifushu.setHint(mList.get(position).getAnswerNumber()+"人回复");

		return convertView;
	}

	/** 转换时间 */
	public String dateStytle(Long date) {
		// The Long is unboxed here, so a null time throws NullPointerException. The millisecond
		// value is formatted in the device's default time zone, so 0 gives 1970-01-01 in UTC.
		Date d = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}
}

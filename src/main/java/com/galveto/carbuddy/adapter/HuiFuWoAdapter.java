/*
 * Shows replies to my topics as list rows. Each row has a title line that starts with the
 * replier's nickname in blue, the reply content and a yyyy-MM-dd date. refresh replaces mList
 * wholesale, and getView reads the row at each position from it.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.HuiFuWoBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 回复我的adater
 *
 */
public class HuiFuWoAdapter extends BaseAdapter<HuiFuWoBean> {

	public HuiFuWoAdapter(Context context) {
		super(context);
	}

	public void refresh(List<HuiFuWoBean> list) {
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_xiaoxi_huifuwo, null);
		}
		TextView tv_title = ViewHolder.get(convertView,
				R.id.item_xiaoxi_huifuwo_title);
		TextView tv_msg = ViewHolder.get(convertView,
				R.id.item_xiaoxi_huifuwo_msghuifu);
		TextView tv_time = ViewHolder.get(convertView,
				R.id.item_xiaoxi_time);
		String nikename = mList.get(position).getNickName();
		// The title is nickname + fixed text + source content, so the nickname always starts at
		// index 0.
		String wordString =nikename+"回复了我的话题"+mList.get(position).getMessSourceContent() ;

		SpannableString wordtoSpan = new SpannableString(wordString);
		// Colours only the first nickname.length() characters. For nickname "Li" the span covers
		// indices 0 to 2. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured. A
		// null nickname throws at length().
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#007aff")),0, nikename.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_title.setText(wordtoSpan);


		tv_msg.setText(mList.get(position).getContents());
		// Set as a hint, so the date shows only while the view has no text.
		tv_time.setHint(dateStytle(mList.get(position).getMessDate()));

		return convertView;
	}

	/** 转换时间 */
	public String dateStytle(Long date) {
		// Unboxing a null Long throws here. The date uses the device's default time zone.
		Date d = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}
}

/*
 * Builds one list row per GuidBean held in BaseAdapter's mList. It reuses a recycled row or
 * inflates item_manageradapter, and shows only the entry's title; the content field is not read
 * here.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.GuidBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

/**
 * 事故指南adapter (保护现场, 伤残鉴定, 事故赔偿): one row per guide entry, showing its title.
 */
public class ManagerAdapter extends BaseAdapter<GuidBean> {

	public ManagerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_manageradapter, null);
		}
		TextView text = ViewHolder.get(convertView, R.id.item_manageradapter_msg);
		text.setText(mList.get(position).getTitle());
		return convertView;
	}

}

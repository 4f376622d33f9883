/*
 * Builds one list row per ShengFenBean held in BaseAdapter's mList. A recycled row is reused when
 * given, otherwise adapter_city_item is inflated, and the title view is found through
 * ViewHolder.get.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.ShengFenBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

/**
 * 省份adapter: one row per province, showing its name.
 */
public class CityAdapter extends BaseAdapter<ShengFenBean> {

	public CityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_city_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		// Only the province name is shown, and position must be within mList's size.
		title.setText(mList.get(position).getProvinces());
		return convertView;
	}

}

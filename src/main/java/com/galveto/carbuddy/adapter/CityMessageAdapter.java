/*
 * Builds one list row per CityBean held in BaseAdapter's mList. A recycled row is reused,
 * otherwise item_adapter_citymessage is inflated, and the city name goes into its single text
 * view.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.CityBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

/**
 * 城市adapter: one row per city of a province, showing the city name (lsprefix).
 */
public class CityMessageAdapter extends BaseAdapter<CityBean> {

	public CityMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_adapter_citymessage, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.item_adapter_citymessage_tv);
		// Only lsprefix is shown; the frame and engine fields of the bean play no part in this
		// row.
		name.setText(mList.get(position).getLsprefix());
		return convertView;
	}

}

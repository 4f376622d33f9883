/*
 * Lists four fixed text labels, copied from items into datas at construction. It extends the
 * platform BaseAdapter directly, so it keeps its own inflater and list instead of inherited ones.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuidAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> datas;
	private String[] items = { "保护现场", "责任认定", "伤残鉴定", "事故赔偿" };

	public GuidAdapter(Context context) {
		this.context = context;
		// The inflater is fetched from the system service once and reused for every row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initdatas();
	}

	private void initdatas() {
		// datas is a new list built in items order, so position 0 is items[0] and getCount is
		// always 4.
		datas = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			datas.add(items[i]);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so row 2 has id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root's XML layout params are dropped. Recycled
			// rows reuse the view and only reset its text.
			convertView = inflater.inflate(R.layout.item_guidadapter, null);
		}
		TextView msg = ViewHolder.get(convertView,
				R.id.item_guidadapter_msg);
		msg.setText(datas.get(position));
		return convertView;
	}

}

/*
 * Shows one queried car per row with plate, violation count, fine, points and location, read from
 * mList by position. refresh replaces the list and redraws.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.QueryCarBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

import java.util.List;

/**
 * 查询车辆数据adapter
 * 
 */
public class QueryCarAdapter extends BaseAdapter<QueryCarBean> {

	public QueryCarAdapter(Context context) {
		super(context);
	}

	/**
	 * Clears mList first, so the adapter ends up holding only the new list.
	 */
	public void refresh(List<QueryCarBean> list) {
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		/** 填充视图 */
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_inquireadapter, null);
		}
		TextView chepai = ViewHolder.get(convertView,
				R.id.activity_query_car_tv_chepai);
		TextView weizhang = ViewHolder.get(convertView,
				R.id.activity_query_car_weizhang);
		TextView fakuan = ViewHolder.get(convertView,
				R.id.activity_query_car_fakuan);
		TextView koufen = ViewHolder.get(convertView,
				R.id.activity_query_car_koufen);
		TextView location = ViewHolder.get(convertView,
				R.id.activity_query_car_tv_location);
		
		// Appending "" turns each value into a String. A number then shows as text instead of
		// being passed to setText as a resource id, and a null shows as "null".
		chepai.setText(mList.get(position).getUclicensePlate()+"");
		weizhang.setText(mList.get(position).getUcillegalNumber()+"");
		fakuan.setText(mList.get(position).getUcfineMoney()+"");
		koufen.setText(mList.get(position).getUcFraction()+"");
		// The location is wrapped in parentheses and set as a hint, so it shows only while the
		// view's text is empty.
		location.setHint("("+mList.get(position).getUclocaltion()+")");

		return convertView;
	}
}

/*
 * Shows rescue contacts as rows with a name, a description and a phone number. A recycled
 * convertView is reused, and child views are fetched through the ViewHolder.get helper on each
 * bind.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.RescueBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

/** 救援adapter */
public class RescueAdapter extends BaseAdapter<RescueBean> {



	public RescueAdapter(Context context) {
		super(context);

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when there is no recycled row to reuse.
		if (convertView == null) {
			/** 填充这个视图 */
			convertView = mInflater.inflate(R.layout.item_rescueadapter, null);
		}
		/** 得到各个控件的对象 */
		TextView name = ViewHolder.get(convertView,
				R.id.item_rescueadapter_name);
		TextView clubename = ViewHolder.get(convertView,
				R.id.item_rescueadapter_clubName);
		TextView phone = ViewHolder.get(convertView,
				R.id.item_rescueadapter_phone);


		/** 设置数据源 */
		name.setText(mList.get(position).getName());
		// The clubName view is filled from the item's description, not from a club-name field.
		clubename.setText(mList.get(position).getDescription());
		phone.setText(mList.get(position).getTel());

		return convertView;
	}
}

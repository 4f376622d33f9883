/*
 * Shows insurance entries as list rows with an image, a name and a phone number taken from the
 * inherited mList. A recycled convertView is reused, and its child views are fetched through the
 * ViewHolder.get helper on each bind.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.InsureBean;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.ui.tabhostmain.HomeFragment;
import com.galveto.carbuddy.util.ViewHolder;

/**
 * 保险adapter
 * 
 */
public class InsureAdapter extends BaseAdapter<InsureBean> {
	private String TAG = HomeFragment.class.getSimpleName();
	
	public InsureAdapter(Context context) {
		super(context);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		/** 填充视图 */
		if (convertView == null) {
			// Inflated with a null parent, so the layout's root layout parameters are not applied
			// against the list.
			convertView = mInflater.inflate(R.layout.item_insureadapter_ll,
					null);
		}

		/** 得到各个控件的对象 */
		ImageView img = ViewHolder.get(convertView,
				R.id.item_insureadapter_ll_iv);
		TextView name = ViewHolder.get(convertView,
				R.id.item_insureadapter_ll_name);
		TextView phone = ViewHolder.get(convertView,
				R.id.item_insureadapter_ll_phone);

		// Passes the item's image path and the row's ImageView to HttpClientConfig.finalBitmap.
		HttpClientConfig.finalBitmap(mList.get(position).getImg(), img);
		// Logs each item's image path under the tag "jj" every time a row is bound.
		Log.i("jj", mList.get(position).getImg());
		name.setText(mList.get(position).getName());
		phone.setText(mList.get(position).getTel());

		return convertView;
	}
}

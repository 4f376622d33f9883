/*
 * Binds a list of BlameBean items to rows that show a title image and title text, inflating the
 * row layout only when no recycled view is passed in.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.BlameBean;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

public class BlameAdapter extends BaseAdapter<BlameBean> {

	public BlameAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_manageradapter, null);
		}
		TextView text = ViewHolder.get(convertView, R.id.item_manageradapter_msg);
		ImageView image = ViewHolder.get(convertView, R.id.item_manageradapter_image);
		// FIT_XY stretches the loaded picture to fill the image view, ignoring its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Image loading is handed to HttpClientConfig with the item's title image URL.
		HttpClientConfig.finalBitmap(mList.get(position).getTitleImg(), image);
		text.setText(mList.get(position).getTitle());
		return convertView;
	}

}

/*
 * Lists topics in item_adapter_wodeshoucang_huati rows: a head image, the title as text, and hints
 * for author, circle name, date and reply count. The image loader is chosen by URL prefix. refresh
 * replaces every row and redraws.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.HuaTiBean;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HuaTiAdapter extends BaseAdapter<HuaTiBean> {

	public HuaTiAdapter(Context context) {
		super(context);
	}

	public void refresh(List<HuaTiBean> list) {
		// Clearing first means a null list throws at addAll with the old rows already gone.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_adapter_wodeshoucang_huati, null);
		}

		ImageView img = ViewHolder.get(convertView,
				R.id.item_adapter_wodeshoucang_img);
		TextView msg = ViewHolder.get(convertView,
				R.id.item_adapter_wodeshoucang_huati_msg);
		TextView zuozhe = ViewHolder.get(convertView,
				R.id.item_adapter_wodeshoucang_huati_zuozhe);
		TextView flag01 = ViewHolder.get(convertView,
				R.id.item_adapter_wodeshoucang_huati_flag01);
		TextView time = ViewHolder.get(convertView,
				R.id.item_adapter_wodeshoucang_huati_time);
		TextView huifu = ViewHolder.get(convertView,
				R.id.item_adapter_wodeshoucang_huati_huifu);

		String headUrl = mList.get(postion).getHeadImgUrl();
		if (headUrl.contains("http://")) {
			ImageLoader.getInstance().displayImage(headUrl, img);
		} else {
			HttpClientConfig.finalBitmap(headUrl, img);
		}
		msg.setText(mList.get(postion).getTopicsTitle());
		// Author, circle, date and reply count are hints, visible only while each TextView holds
		// no text.
		zuozhe.setHint("作者:" + mList.get(postion).getNickName());
		flag01.setHint(mList.get(postion).getCircleName());
		time.setHint(dateStytle(mList.get(postion).getTopicsTime()));
		// A count of 3 shows as "3条 回复".
		huifu.setHint(mList.get(postion).getReplyQuantity() + "条 回复");
		return convertView;
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone, so 0 in a UTC zone gives
	 * "1970-01-01". A null time throws when unboxed.
	 */
	public String dateStytle(Long time) {
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);

	}
}

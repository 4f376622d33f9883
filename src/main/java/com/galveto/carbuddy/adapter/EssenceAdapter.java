/*
 * Renders the essence question list. refresh swaps the whole backing list. getView builds or
 * reuses a row and caches its three views in the nested ViewHolder kept as the row's tag. The
 * avatar is loaded one of two ways, depending on whether imgUrl begins with http.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.EssenceResponse;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 精华问答adapter: avatar, title and date of each essence question. Each row's tag is its
 * ViewHolder, whose response is the question shown in that row.
 */
public class EssenceAdapter extends BaseAdapter<EssenceResponse> {

	public EssenceAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces all rows.
	 */
	public void refresh(List<EssenceResponse> list) {
		// Clearing before adding means an empty list leaves the adapter empty; a null list makes
		// addAll throw.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row has its views looked up once; a reused row gets the cached holder back from
		// its tag, so findViewById is not repeated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.essence_adapter_view, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EssenceResponse response = mList.get(position);
		// The placeholder is set first so a recycled row never shows the previous avatar.
		holder.headImg.setImageResource(R.drawable.head_icon);
		if (!TextUtils.isEmpty(response.getImgUrl())) {
			if (response.getImgUrl().toLowerCase().startsWith("http")) {
				ImageLoader.getInstance().displayImage(response.getImgUrl(), holder.headImg);
			} else {
				HttpClientConfig.finalBitmap(response.getImgUrl(), holder.headImg);
			}
		}
		holder.title.setText(response.getTitle());
		holder.time.setText(TimeUtil.getFormatEssenceTime(response.getTime()));
		// Set on every bind, not only on inflate, so a recycled row's holder always points at the
		// question it now shows.
		holder.response = response;
		return convertView;
	}

	public static class ViewHolder {
		public ImageView headImg;
		public TextView title;
		public TextView time;
		public EssenceResponse response;
	}

}

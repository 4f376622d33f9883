/*
 * Binds WenDaBean question entries to rows of the item_adapter_wodeshoucang_wenda layout. refresh
 * swaps in a new list and triggers a redraw. getView then reads the bean at each position and
 * fills the avatar, nickname, answer count, date, title and one of two status labels. The avatar
 * is loaded per row either by the ImageLoader singleton or by HttpClientConfig, depending on the
 * URL text. mList and mInflater come from the inherited base adapter.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.WenDaBean;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WenDaAdapter extends BaseAdapter<WenDaBean>{

	public WenDaAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the items instead of appending to them, so an empty list clears the rows;
	 * notifyDataSetChanged makes the list view rebind its visible rows.
	 */
	public void refresh(List<WenDaBean> datas){
		this.mList.clear();
		this.mList.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// A recycled row keeps whatever an earlier position put in it, so every field below is set
		// again on each call.
		if(v==null){
			v=mInflater.inflate(R.layout.item_adapter_wodeshoucang_wenda,null);
		}
		ImageView img = ViewHolder.get(v, R.id.item_adapter_wodeshoucang_wenda_img);
		TextView name = ViewHolder.get(v, R.id.item_adapter_wodeshoucang_wenda_person);
		TextView huifu = ViewHolder.get(v, R.id.item_adapter_wodeshoucang_wenda_huifu);
		TextView time = ViewHolder.get(v, R.id.item_adapter_wodeshocuang_wenda_time);
		TextView msg = ViewHolder.get(v, R.id.item_adapter_wodeshoucang_wenda_msg);
		TextView flag01 = ViewHolder.get(v, R.id.item_adapter_wodeshoucang_wenda_flag01);
		TextView flag02 = ViewHolder.get(v, R.id.item_adapter_wodeshoucang_wenda_flag02);
		
		String headUrl = mList.get(position).getHeadimg();
		if(headUrl.contains("http://")){
			ImageLoader.getInstance().displayImage(headUrl,img);
		}else{
			HttpClientConfig.finalBitmap(headUrl, img);
		}
		
		name.setHint(mList.get(position).getNickName());
		huifu.setHint(mList.get(position).getAnswerNumber()+"条  回复");
		time.setHint(dateStytle(mList.get(position).getQuestionsTime()));
		msg.setText(mList.get(position).getQuestionsTitle());
		
		// Both branches set both flags, so exactly one label shows: isSolve 1 shows flag01, and 0
		// or any other value shows flag02.
		if(mList.get(position).getIsSolve()==1){
			flag01.setVisibility(View.VISIBLE);
			flag02.setVisibility(View.GONE);
		}else{
			flag01.setVisibility(View.GONE);
			flag02.setVisibility(View.VISIBLE);
		}
		return v;
	}
	
	/**
	 * Formats a millisecond timestamp as yyyy-MM-dd in the default time zone; for example,
	 * 86400000 gives 1970-01-02 under UTC.
	 */
	public String dateStytle(Long timestamp){
		Date d = new Date(timestamp); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

}

/*
 * Fills item_wodehuati rows from WoDeHuaTiBean entries with a title, a time, a reply count and a
 * view count. refresh replaces the inherited mList and triggers a redraw, and getView then binds
 * the bean at each position.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.WoDeHuaTiBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.util.ViewHolder;

import java.util.List;

/**
 * 我的话题
 */
public class WoDeHuaTiAdapter extends BaseAdapter<WoDeHuaTiBean>{

	public WoDeHuaTiAdapter(Context context) {
		super(context);
	}

	/**
	 * Clears before adding, so the adapter holds only the new list and never a merge with older
	 * items.
	 */
	public void refresh(List<WoDeHuaTiBean> list){
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		
		// Rows are inflated only when none is recycled, so each field below is reset for the
		// current position.
		if(v==null){
			v=mInflater.inflate(R.layout.item_wodehuati, null);
		}
		TextView msg = ViewHolder.get(v, R.id.item_tv_wodehuati_title);
		TextView time = ViewHolder.get(v, R.id.item_tv_wodehuati_time);
		TextView huifu = ViewHolder.get(v, R.id.item_tv_wodehuati_huifu);
		TextView chakan = ViewHolder.get(v, R.id.item_tv_wodehuati_chakan);
		msg.setText(mList.get(position).getTopicsTitle());
		// A null topic time is never passed to TimeUtil; it clears the time hint of a reused row.
		if(mList.get(position).getTopicsTime() != null){
			time.setHint(TimeUtil.getFormatEssenceTime(mList.get(position).getTopicsTime()));		
		} else {
			time.setHint("");
		}
		// Counts are appended to fixed labels, so a reply count of 5 shows as 回复：5. They are set
		// as hints, which show only while the TextView has no text.
		huifu.setHint("回复："+mList.get(position).getReplyQuantity());
		chakan.setHint("查看："+mList.get(position).getAccessNumber());
		return v;
	}
}

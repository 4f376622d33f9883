/*
 * Shows WoDeWenDaBean questions in item_adapter_wodewenda rows, with a title, a date, a reply
 * count and a solved or unsolved label. refresh must run before rows appear, because getView reads
 * only from the inherited mList that refresh fills.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.WoDeWenDaBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WoDeWenDaAdapter extends BaseAdapter<WoDeWenDaBean>{

	public WoDeWenDaAdapter(Context context) {
		super(context);
	}

	/**
	 * Drops the old items and adds the given ones, then notifies the view so that getView runs
	 * again for the visible positions.
	 */
	public void refresh(List<WoDeWenDaBean> list){
		this.mList.clear();
		this.mList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// A reused row is not reset, so every TextView below is written on each call.
		if(v==null){
			v=mInflater.inflate(R.layout.item_adapter_wodewenda, null);
		}
		TextView msg = ViewHolder.get(v, R.id.item_adapter_tv_msg);
		TextView flag01 = ViewHolder.get(v, R.id.item_adapter_tv_flag01);
		TextView flag02 = ViewHolder.get(v, R.id.item_adapter_tv_flag02);
		TextView time = ViewHolder.get(v, R.id.item_adapter_tv_time);
		TextView huifu = ViewHolder.get(v, R.id.item_adapter_tv_huifu);
		
		msg.setText(mList.get(position).getQuestionsTitle());
		time.setHint(dateStytle(mList.get(position).getQuestionsTime()));
		huifu.setHint(mList.get(position).getAnswerNumber()+"人 回复");
		
		// The value 1 selects flag01; any other value selects flag02, and the other label is set
		// to GONE so it takes no space.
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
	 * Returns the day part only: a timestamp of 90000000 ms formats as 1970-01-02 in UTC, and the
	 * time of day is dropped.
	 */
	public String dateStytle(Long timestamp){
		Date d = new Date(timestamp); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

}

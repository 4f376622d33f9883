/*
 * Binds WoDeWenDaBean question entries to item_adapter_wodewenda rows. Each row shows the title,
 * the date, the number of people who replied and one of two status labels. refresh swaps the
 * inherited mList and asks for a redraw before getView binds each position.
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

public class WoDeTiWen extends BaseAdapter<WoDeWenDaBean>{

	public WoDeTiWen(Context context) {
		super(context);
	}
	
	/**
	 * Replaces every item; an empty list leaves the adapter with no rows.
	 */
	public void refresh(List<WoDeWenDaBean> list){
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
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
		// The answer count is shown as a hint, so a count of 3 displays as 3人 回复 only while that
		// TextView has no text.
		huifu.setHint(mList.get(position).getAnswerNumber()+"人 回复");
		
		// Setting both flags in each branch stops a recycled row from keeping the previous row's
		// label; only isSolve equal to 1 shows flag01.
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
	 * The timestamp is unboxed to build the Date and formatted as yyyy-MM-dd in the default zone;
	 * for example, 0 gives 1970-01-01 under UTC.
	 */
	public String dateStytle(Long timestamp){
		Date d = new Date(timestamp); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

}

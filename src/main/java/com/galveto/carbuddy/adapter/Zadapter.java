/*
 * Backs a grid of eight fixed entries, each pairing a drawable with a short label for a nearby
 * service type. The constructor gets a LayoutInflater and builds the list once, and the usual
 * count, item and id lookups read that list. getView inflates item_adapter_gridview when no row is
 * recycled and sets its image and label.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.GridBean;
import com.galveto.carbuddy.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Zadapter extends BaseAdapter{

	/**
	 * Stored here, but after the constructor it is not read anywhere in this class.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Filled only by initdatas and never changed afterwards, so getCount always returns 8.
	 */
	private List<GridBean> listDatas;


	public Zadapter(Context context){
		this.context=context;
		// The inflater is fetched from the context's system service, because this class extends
		// the platform BaseAdapter and has no inherited inflater.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initdatas();
	}

	/**
	 * Order of the adds sets grid position: 0 is the fuel station, then toilet, parking, car
	 * repair, traffic police, bank, hotel, and 4S dealer at 7.
	 */
	private void initdatas() {
		listDatas = new ArrayList<GridBean>();
		listDatas.add(new GridBean(R.drawable.tool_oil,"加油站"));
		listDatas.add(new GridBean(R.drawable.tool_toilet,"卫生间 "));	
		listDatas.add(new GridBean(R.drawable.tool_park,"停车场"));
		listDatas.add(new GridBean(R.drawable.tool_service,"汽车维修"));
		listDatas.add(new GridBean(R.drawable.tool_traffic,"交通队"));
		listDatas.add(new GridBean(R.drawable.tool_bank,"银行"));	
		listDatas.add(new GridBean(R.drawable.tool_wineshop,"酒店"));
		listDatas.add(new GridBean(R.drawable.tool_shop,"4s店"));
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the fixed list has no other stable key.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// Inflating with a null parent means the root layout parameters of item_adapter_gridview
		// are not applied.
		if(v==null){
			v = inflater.inflate(R.layout.item_adapter_gridview,null);
		}
		ImageView image = ViewHolder.get(v, R.id.item_adapter_gv_iv);
		TextView text = ViewHolder.get(v, R.id.item_adapter_gv_tv);
		image.setImageResource(listDatas.get(position).getImg());
		text.setText(listDatas.get(position).getMsg());
		return v;
	}

}

/*
 * Builds a fixed six-entry menu of icon and label pairs for the "mine" screen. The constructor
 * fills datas from the two parallel arrays imgs and msgs. getCount and getItem use that list,
 * while getView reads the arrays directly by position.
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
import com.galveto.carbuddy.bean.MineAdapterBean;
import com.galveto.carbuddy.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** 我的模块adapter */
public class MineAdapter extends android.widget.BaseAdapter {

	public MineAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Field initializers run before this body, so imgs and msgs are already set when initdatas
		// reads them.
		initdatas();
	}

	/** 上下文对象 */
	private Context context;

	/** 装数据的bean对象 */
	private MineAdapterBean bean;

	/** 数据源集合 */
	private List<MineAdapterBean> datas;

	/** 布局填充器 */
	private LayoutInflater inflater;
	/** 图标 */
	private int[] imgs = { R.drawable.mine_xiaoxi, R.drawable.mine_pengyou,
			R.drawable.mine_wodehuati, R.drawable.mine_wodewenda,
			R.drawable.mine_wodeshoucang, R.drawable.mine_huanfu };
	/**
	 * Matched to imgs by index. It must be at least as long as imgs, or initdatas throws.
	 */
	private String[] msgs = { "消息", "朋友", "我的话题", "我的问答", "我的收藏", "换肤" };

	/** 初始化数据源 */
	private void initdatas() {
		// One bean per icon, so datas always holds imgs.length (six) entries.
		datas = new ArrayList<MineAdapterBean>();
		int a = 0;
		for (a = 0; a < imgs.length; a++) {
			bean = new MineAdapterBean();
			bean.setImg(imgs[a]);
			bean.setMsg(msgs[a]);
			datas.add(bean);
		}

	}

	@Override
	public int getCount() {
		// Always 6, because the list is built once and never changed.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			/** 填充视图加载布局 */
			convertView = inflater.inflate(R.layout.item_mineadapter, null);
		}

		/** 获得各个控件对象 */
		ImageView iv = ViewHolder.get(convertView,
				R.id.item_mineadapter_iv);

		TextView tv = ViewHolder.get(convertView,
				R.id.item_mineadapter_tv);

		/** 设置对应数据 */
		int a = 0;
		// Scans for the entry whose index equals position. Position 2, for example, gets
		// mine_wodehuati and "我的话题".
		for (a = 0; a < imgs.length; a++) {
			if(position==a){
				// The icon is set as the background, not as the image source.
				iv.setBackgroundResource(imgs[a]);
				tv.setText(msgs[a]);
			}
		}

		return convertView;
	}
	

}

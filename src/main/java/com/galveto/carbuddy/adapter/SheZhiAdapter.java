/*
 * Serves a fixed list of four settings entries whose labels come from `msgs`. The constructor
 * wraps each label in a `MineAdapterBean` so that `getCount` and `getItem` come from `datas`,
 * while `getView` reads the label text straight from `msgs`. Both are built from the same array,
 * so row positions match in each.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.MineAdapterBean;
import com.galveto.carbuddy.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SheZhiAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Array order is row order; position 0 is the first entry shown, and so on.
	 */
	private String[] msgs = { "推荐给好友", "我要吐槽", "易驾用户使用协议", "关于我们" };

	private List<MineAdapterBean> datas;
	private MineAdapterBean bean;

	public SheZhiAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		initdatas();
	}

	/**
	 * Builds one bean per label, so `datas.size()` always equals `msgs.length` (4). The `bean`
	 * field is reused as the loop variable and is left holding the last bean.
	 */
	private void initdatas() {
		datas = new ArrayList<MineAdapterBean>();
		for (int i = 0; i < msgs.length; i++) {
			bean = new MineAdapterBean();
			bean.setMsg(msgs[i]);
			datas.add(bean);
		}

	}

	@Override
	public int getCount() {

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when there is no recycled row; a reused view keeps its old text until the
		// loop below overwrites it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mine_adapter_shezhi, null);
		}
		// The loop matches only when `i == position`, so the effect is the same as
		// `msgs[position]`; for example, position 2 sets the third label.
		for (int i = 0; i < msgs.length; i++) {
			if (i == position) {
				TextView tv = ViewHolder.get(convertView, R.id.item_mine_adapter_shezhi_tv);
				tv.setText(msgs[i]);
			}
		}

		return convertView;
	}
}

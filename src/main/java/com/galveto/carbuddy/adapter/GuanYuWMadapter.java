/*
 * Builds a fixed five-row about screen: an intro row, the app version and three contact rows. Each
 * row's id, 0 to 4, also serves as its view type. A row's content is set only when its view is
 * first inflated. A recycled view of the same type is returned unchanged, which holds up because
 * each type occurs once.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.GuanYuWMBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

public class GuanYuWMadapter extends BaseAdapter<GuanYuWMBean> {

	/**
	 * Joins versionName and versionCode with a dot, so "2.1" and 15 give "2.1.15". Any exception,
	 * including an unknown package, prints the trace and returns a fixed fallback text instead.
	 */
	public String getVersion() {
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mContext.getPackageName(), 0);
			String version = info.versionName;
			return version+"."+info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return "未找到当前版本号";
		}
	}

	public GuanYuWMadapter(Context context) {
		super(context);
		// initdatas calls getVersion, which reads the inherited mContext, so it runs after
		// super(context).
		initdatas();
	}

	private void initdatas() {
		String version = getVersion();
		// Row 0 carries empty strings because its view shows fixed intro text rather than bean
		// data.
		mList.add(new GuanYuWMBean(0, "", ""));
		mList.add(new GuanYuWMBean(1, "软件版本", version));
		mList.add(new GuanYuWMBean(2, "客服电话", "010-12345678"));
		mList.add(new GuanYuWMBean(3, "官网地址", "http://www.autolife.example"));
		mList.add(new GuanYuWMBean(4, "公众微信号", "示例公众号"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				convertView = mInflater.inflate(R.layout.item_guanyuwm_first,
						null);
				TextView tview = (TextView) convertView
						.findViewById(R.id.item_guanyuwm_msgs);
				tview.setText(Html
						.fromHtml("易驾致力于打造基于UGC的移动车生活社交APP,通过应用工具、圈子话题和实时问答，创立最好用和最好玩的车主移动社区。"));
			} else if (getItemViewType(position) == 1) {
				convertView = mInflater.inflate(
						R.layout.item_mine_guanyuwm_two, null);
				TextView tv = ViewHolder
						.get(convertView, R.id.item_mine_guanyuwm_next_next);
				// The type-1 row is the only one bound from mList; it shows the version string.
				tv.setText(mList.get(position).getMsg());
			} else if (getItemViewType(position) == 2) {
				convertView = mInflater.inflate(
						R.layout.item_mine_guanyuwm_three, null);
			} else if (getItemViewType(position) == 3) {
				convertView = mInflater.inflate(
						R.layout.item_mine_guanyuwm_four, null);
			} else if (getItemViewType(position) == 4) {
				convertView = mInflater.inflate(
						R.layout.item_mine_guanyuwm_five, null);
			}
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Ids 0 to 3 map to themselves, and any other id, including 4, maps to 4. This keeps every
		// type within the 0..4 range that getViewTypeCount declares.
		return mList.get(position).getId() == 0 ? 0 : mList.get(position)
				.getId() == 1 ? 1 : mList.get(position).getId() == 2 ? 2
				: mList.get(position).getId() == 3 ? 3 : 4;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value from getItemViewType to lie in 0 to this count minus one.
		return 5;
	}

}

/*
 * Shows a titled screen whose list rows all come from GuanYuWMadapter, using the activity_fortools
 * layout; it makes no requests and handles no clicks.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.GuanYuWMadapter;
import com.galveto.carbuddy.ui.base.BaseActivity;

public class GuanYuWoMen extends BaseActivity {
	private ListView lv;
	private GuanYuWMadapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("关于我们");
		lv=(ListView) findViewById(R.id.activity_guid_lv);
		adapter=new GuanYuWMadapter(this);
		lv.setAdapter(adapter);
	}
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_fortools;
	}
	
}

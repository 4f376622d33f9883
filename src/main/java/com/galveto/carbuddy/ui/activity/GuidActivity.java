/*
 * Shows a list of guide entries from GuidAdapter under the navigation title, and opens a separate
 * screen for each of the first four rows. onCreate wires the adapter and the click listener to the
 * list. onItemClick maps the tapped position to the screen to start.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.GuidAdapter;
import com.galveto.carbuddy.ui.base.BaseActivity;

public class GuidActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView lv;
	private GuidAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("事故指南");
		lv=(ListView) findViewById(R.id.activity_guid_lv);
		adapter = new GuidAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_fortools;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The list position alone picks the target: 0 opens ProjectActivity, 1 BlameActivity, 2
		// DisabledActivity and 3 AccidentActivity. Any other position does nothing.
		switch (arg2) {
		case 0:
			Intent intent = new Intent(this,ProjectActivity.class);
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent(this,BlameActivity.class);
			startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent(this,DisabledActivity.class);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(this,AccidentActivity.class);
			startActivity(intent3);
			break;

		
		default:
			break;
		}
	}

}

/*
 * Shows a PullToZoomListViewEx filled by MineAdapter, with a header whose height follows the
 * screen width, and a navigation button that opens SheZhiActivity. Row taps reach onItemClick,
 * which shows a toast for positions 1 to 6 and also opens HuanFuActivity for position 6.
 */
package com.galveto.carbuddy.minetool;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.MineAdapter;
import com.galveto.carbuddy.ui.activity.HuanFuActivity;
import com.galveto.carbuddy.ui.activity.SheZhiActivity;
import com.galveto.carbuddy.ui.base.BaseActivity;

@SuppressWarnings("deprecation")
public class PullToZoomListActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {
	private Button but;
	private PullToZoomListViewEx listView;
	private MineAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initNavigationBar("我");

		but = (Button) findViewById(R.id.nav_go_home);
		listView = (PullToZoomListViewEx) findViewById(R.id.listview);
		adapter = new MineAdapter(this);
		but.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("tester", "position = " + position);
			}

		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenHeight = metrics.heightPixels;
		int mScreenWidth = metrics.widthPixels;
		// Header height keeps a 16:7 aspect ratio relative to the screen width
		AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
				mScreenWidth, (int) (7.0F * (mScreenWidth / 16.0F)));
		// Example: a 1080-pixel-wide screen gives 1080 / 16 = 67.5, then 67.5 * 7 = 472.5, which
		// the int cast turns into a 472-pixel header.
		listView.setHeaderLayoutParams(headerParams);
		// This is the last item-click listener handed to the list, after the logging one above, so
		// row taps end up in onItemClick below.
		listView.setOnItemClickListener(this);
	}

	public void img_click(View v) {
		Toast.makeText(this, "这是头像", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_pull_to_zoom_list_view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 and anything above 6 fall to default and do nothing; 6 is the only case that
		// also starts an activity after its toast.
		switch (position) {
		case 1:
			showToast("消息");
			break;
		case 2:
			showToast("朋友");
			break;
		case 3:
			showToast("我的话题");
			break;
		case 4:
			showToast("我的问答");
			break;
		case 5:
			showToast("我的收藏");
			break;
		case 6:
			showToast("换肤");
			startActivity(new Intent(PullToZoomListActivity.this,
					HuanFuActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the nav_go_home button registers this listener, so every call opens SheZhiActivity
		// whatever v is.
		startActivity(new Intent(PullToZoomListActivity.this,
				SheZhiActivity.class));
	}

}

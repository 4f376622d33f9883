/*
 * Shows the signed-in user's topics in two tabs: topics they started (type 0) and topics they
 * joined (type 1). onCreate reads the uid from preferences and loads the started tab. The two tab
 * views call initwofaqi or initwocanyu, which query the same endpoint with a different type and
 * put the parsed result into the shared list field and adapter. getSelectTopicsAsynHandlers holds
 * the handler of the latest request, so a new request first cancels the previous one, and
 * onDestroy cancels whatever is still pending.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.WoDeHuaTiAdapter;
import com.galveto.carbuddy.bean.WoDeHuaTiBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class WoDeHuaTi extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String TAG = WoDeHuaTi.class.getSimpleName();
	private TextView faqi, canyu, tv_msg;
	private MyListView listview;
	private WoDeHuaTiAdapter adapter_faqi;
	/**
	 * startPager is only set here, so every request asks for page 1; uid is filled in onCreate.
	 */
	private int startPager = 1, uid;
	private MyPerference mp;
	private List<WoDeHuaTiBean> list;
	/**
	 * Type codes sent to the server to pick the started (0) or joined (1) topics.
	 */
	private final int num_faqi = 0, num_canyu = 1;
	/**
	 * Handler of the newest request, shared by both tabs so that switching tabs replaces the
	 * running request.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initNavigationBar("我的话题");
		mp = new MyPerference(this);
		// Falls back to -1 when no uid is stored, and that value is still sent with the requests.
		uid = mp.getInt("uid", -1);
		initwidget();
		// The started tab is shown first, matching the default tab styling.
		initwofaqi(uid, num_faqi, startPager);
	}

	private void initwofaqi(int uid, int type, int currentPager) {
		APIClient.wodehuati(uid, type, currentPager,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Cancels the previous request before registering this one, so a slower
						// reply from the other tab cannot overwrite the list after a switch.
						if (getSelectTopicsAsynHandlers != null) {
							getSelectTopicsAsynHandlers.cancle();
						}
						getSelectTopicsAsynHandlers = this;
					}

					@Override
					public void onSuccess(int statusCode, String responseBody) {
						super.onSuccess(statusCode, responseBody);
						// A plain response object means no topics; a list fails this parse
						try {
							Gson gson = new Gson();
							BaseResponse brep = gson.fromJson(responseBody,
									BaseResponse.class);
							Log.i("wodehuida", responseBody);
							tv_msg.setVisibility(View.VISIBLE);
							tv_msg.setText("您还没有发表任何话题，赶快去发表吧~");
							listview.setVisibility(View.GONE);
						} catch (Exception e) {
							// Reached when the body is not a plain object, for example a JSON
							// array; the parsed entries replace list, which onItemClick reads by
							// position. A body of "[]" gives size 0 and shows the empty message.
							list = new Gson()
									.fromJson(
											responseBody,
											new TypeToken<List<WoDeHuaTiBean>>() {
											}.getType());
							if (list.size() == 0) {
								tv_msg.setVisibility(View.VISIBLE);
								tv_msg.setText("您还没有发表任何话题，赶快去发表吧~");
								listview.setVisibility(View.GONE);
							} else {
								tv_msg.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								// The adapter gets the new data first and is then attached, so the
								// list view draws the refreshed entries.
								adapter_faqi.refresh(list);
								listview.setAdapter(adapter_faqi);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Any request failure reports a data format error; the current list and
						// visibility stay as they were.
						showToast(R.string.data_format_error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void initwidget() {
		adapter_faqi = new WoDeHuaTiAdapter(this);
		faqi = (TextView) findViewById(R.id.activity_mine_wodehuati_faqi);
		canyu = (TextView) findViewById(R.id.activity_mine_wodehuati_canyu);
		tv_msg = (TextView) findViewById(R.id.activity_mine_wodehuati_tv);
		listview = (MyListView) findViewById(R.id.activity_mine_wodehuati_lv);
		listview.setOnItemClickListener(this);
		faqi.setOnClickListener(this);
		canyu.setOnClickListener(this);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_mine_wodehuati;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mine_wodehuati_faqi:
			initwofaqi(uid, num_faqi, startPager);
			// The selected tab gets the filled background with white text, and the other tab gets
			// the outlined background with blue text.
			faqi.setBackgroundResource(R.drawable.textview_bkc_left);
			faqi.setTextColor(Color.WHITE);
			canyu.setBackgroundResource(R.drawable.textview_bkl_right);
			canyu.setTextColor(Color.parseColor("#007aff"));
			break;
		case R.id.activity_mine_wodehuati_canyu:
			// Uses the same endpoint with type 1; the tab styling below is the mirror of the
			// started tab.
			initwocanyu(uid, num_canyu, startPager);
			faqi.setBackgroundResource(R.drawable.textview_bkl_left);
			faqi.setTextColor(Color.parseColor("#007aff"));
			canyu.setBackgroundResource(R.drawable.textview_bkc_right);
			canyu.setTextColor(Color.WHITE);
			break;
		}
	}

	public void initwocanyu(int uid, int type, int currentPager) {
		APIClient.wodehuati(uid, type, currentPager,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (getSelectTopicsAsynHandlers != null) {
							getSelectTopicsAsynHandlers.cancle();
						}
						getSelectTopicsAsynHandlers = this;
					}

					@Override
					public void onSuccess(int statusCode, String responseBody) {
						super.onSuccess(statusCode, responseBody);
						Log.i("wodehuida", responseBody);
						// A plain response object means no topics; a list fails this parse
						try {
							Gson gson = new Gson();
							BaseResponse brep = gson.fromJson(responseBody,
									BaseResponse.class);
							tv_msg.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							tv_msg.setText("您还没有参与任何话题，赶快去评测吧~");
						} catch (Exception e) {

							list = new Gson()
									.fromJson(
											responseBody,
											new TypeToken<List<WoDeHuaTiBean>>() {
											}.getType());
							if (list.size() == 0) {
								tv_msg.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								tv_msg.setText("您还没有参与任何话题，赶快去评测吧~");
							} else {
								tv_msg.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								// Reuses the started tab's adapter and the shared list, so item
								// clicks resolve against whichever tab loaded last.
								adapter_faqi.refresh(list);
								listview.setAdapter(adapter_faqi);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.data_format_error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending request and clears the field so no handler reference outlives the
		// activity.
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, TopicsDetailsActivity.class);
		// Subtracts one from the clicked position, so position 1 opens the topic at list index 0.
		intent.putExtra("topicsId", list.get(position - 1).gettID());
		startActivity(intent);
	}
}

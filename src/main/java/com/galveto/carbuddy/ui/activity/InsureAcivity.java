/*
 * Shows the list of entries from the insurance request and offers to phone the one tapped.
 * onCreate sends the data request with WEB_GET and binds the adapter. The response handler parses
 * the body as a list, keeps it in mList and adds it to the adapter. onItemClick shows a dialog
 * with that row's phone number, and the call starts only if isCanUseSim reports a ready SIM.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.InsureAdapter;
import com.galveto.carbuddy.bean.InsureBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.view.AlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class InsureAcivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private String TAG = InsureAcivity.class.getSimpleName();
	private ListView lv;
	private InsureAdapter adapter;
	private List<InsureBean> mList;
	/**
	 * The argument passed to getAccidentDetail for the list request.
	 */
	private static int WEB_GET = 0;
	private  AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	int absent = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("保险通知");
		adapter = new InsureAdapter(this);
		// The adapter is created before the request is sent, so the handler can add rows to it
		// whichever comes first, the response or the list binding below.
		initdatas(WEB_GET);
		lv = (ListView) findViewById(R.id.activity_guid_lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	private void initdatas(int i) {
		APIClient.getAccidentDetail(i, new AsyncHttpResponseHandler() {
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
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				Gson gson = new Gson();
				try {
					// The body is read directly as a list. Anything else is only logged, and the
					// adapter is left unchanged.
					mList = gson.fromJson(content,	new TypeToken<List<InsureBean>>() {	}.getType());
					adapter.addAllDataAndNorify(mList);
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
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
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_fortools;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		new AlertDialog(this)
				.builder()
				.setMsg(mList.get(arg2).getTel()+"")
				.setPositiveButton("呼叫", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The loop acts only at index arg2, so the call is placed once, and only
						// while arg2 is still below the list size.
						for (int i = 0; i < mList.size(); i++) {
							if (i == arg2) {
								if (isCanUseSim()) {
									// This action string is Intent.ACTION_CALL, which dials
									// straight away using the tel: URI built from the row's
									// number.
									Intent intent = new Intent("android.intent.action.CALL",Uri
													.parse("tel:"+ mList.get(arg2).getTel()));
									startActivity(intent);
								} else {
									showMessage("请检查sim卡！");
								}
							}
						}
						
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}
	/**
	 * Returns true only when the SIM state is READY. An absent or locked SIM, or any exception
	 * while asking TelephonyManager, gives false.
	 */
	public boolean isCanUseSim() {
		boolean isok = false;
		try {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			isok = (TelephonyManager.SIM_STATE_READY == manager.getSimState()) ? true
					: false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isok;
	}
}

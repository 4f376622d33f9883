/*
 * Loads the province list from the server into a ListView. When the user taps a province, it opens
 * CityMessageActivity with that province's data. initSheng fills shengfen_list and the adapter
 * from the reply, and onItemClick reads the same list by position. The back button goes to
 * AddCarActivity instead. The single request handler is tracked so onDestroy can cancel it.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.CityAdapter;
import com.galveto.carbuddy.bean.ShengFenBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class ShengFenActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener {
	private String TAG = ShengFenActivity.class.getSimpleName();
	private ListView lv;
	private CityAdapter adapter;
	private ImageButton imgBack;
	/**
	 * Tracks the province request so a repeated call or onDestroy can cancel it.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	/**
	 * Provinces from the last successful load; item clicks index into it by position.
	 */
	private List<ShengFenBean> shengfen_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("\u7701\u4efd");
		initwidget();
	}
	
	private void initwidget() {
		imgBack = (ImageButton) findViewById(R.id.nav_back);
		imgBack.setOnClickListener(this); 
		lv=(ListView) findViewById(R.id.activity_guid_lv);
        adapter=new CityAdapter(this);
        // The request starts before the adapter is attached; the rows appear once the response
        // fills the adapter.
        initSheng();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_fortools;
	}
	public void initSheng() {
		APIClient.getSheng(new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getSelectTopicsAsynHandlers != null)
					getSelectTopicsAsynHandlers.cancle();
				getSelectTopicsAsynHandlers = this;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					shengfen_list = gson.fromJson(content, new TypeToken<List<ShengFenBean>>() {
					}.getType());
					// A reply that fails to parse is only logged and leaves the list empty.
					adapter.addAllDataAndNorify(shengfen_list);
			} catch (Exception e) {
					Log.e(TAG,"\u6570\u636e\u683c\u5f0f\u5f02\u5e38:"+e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Failures show the data format toast and log the response body.
				showToast(R.string.data_format_error);
				Log.i("gxx", "" + content);
				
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
		// 取消网络请求
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterview, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		 // Passes the tapped province's getProvinces() value to CityMessageActivity under the
		 // "jgg" extra. This screen then finishes, so back does not return to it.
		 intent.putExtra("jgg", shengfen_list.get(arg2).getProvinces());               
        intent.setClass(this, CityMessageActivity.class);
      startActivity(intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		// The back button opens AddCarActivity and finishes, rather than only closing this screen.
		startActivity(new Intent(this, AddCarActivity.class));
		finish();
	}
	

}

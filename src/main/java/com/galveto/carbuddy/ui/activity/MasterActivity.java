/*
 * Shows a list of 达人 entries, fetched from the server once when the screen opens. The adapter is
 * attached empty, then filled when the JSON array response is parsed into MasterResponse objects.
 * The loading view appears in onPreExecute and is hidden in onFinish, which runs whether the
 * request succeeds or fails.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.MasterAdapter;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.MasterResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 达人界面
 */
public class MasterActivity extends BaseActivity{

	private ListView masterList;
	private MasterAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("达人");
		// This screen hides the navigation bar's home button.
		findViewById(R.id.nav_go_home).setVisibility(View.GONE);
		masterList = (ListView)findViewById(R.id.masterList);
		adapter = new MasterAdapter(this);
		masterList.setAdapter(adapter);
		findMaster();
	}
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_master;
	}
	

	private void findMaster(){
		APIClient.findMaster(new AsyncHttpResponseHandler(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingView();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					// A TypeToken is needed because a generic List type cannot be given to Gson as
					// a plain class.
					List<MasterResponse> list = new Gson().fromJson(content, new TypeToken<List<MasterResponse>>(){}.getType());
					// Data is added first and the list redrawn after, so rows appear only once
					// parsing succeeds; on a parse failure the list stays as it was.
					adapter.addAllData(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}
			
		});
	}
	

}

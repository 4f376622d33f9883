/*
 * Fetches a list of entries from the server with APIClient.getAccidentDetail, parses the JSON
 * response with Gson into GuidBean objects and hands them to a ManagerAdapter shown in a ListView.
 * Tapping row 0 or row 1 joins that entry's title and content and sends the text to
 * AccidentTopActivity or AccidentDownActivity. The current request handler is kept in a field, so
 * a newer request cancels the previous one and onDestroy cancels whatever is still pending.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.ManagerAdapter;
import com.galveto.carbuddy.bean.GuidBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class AccidentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private String TAG = AccidentActivity.class.getSimpleName();
	private ListView lv;
	/**
	 * Passed unchanged as the request type to APIClient.getAccidentDetail.
	 */
	private static int WEB_GET = 5;
	/**
	 * Set in onPreExecute to the running handler and cleared in onDestroy, so at most one request
	 * is tracked at a time.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	/**
	 * A single Intent is reused for both rows, so extras accumulate: after tapping row 0 and then
	 * row 1 it carries both "accident_top" and "accident_down".
	 */
	private Intent intent = new Intent();
	private ManagerAdapter adapter ;
	/**
	 * Null until the first response parses; onItemClick reads entries 0 and 1 from it by index.
	 */
	private List<GuidBean> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initNavigationBar("事故赔偿");
		lv = (ListView) findViewById(R.id.activity_guid_lv);
		adapter = new ManagerAdapter(this);
		// The request runs asynchronously, so attaching the adapter afterwards still shows the
		// data once onSuccess fills it.
		initdatas(WEB_GET);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	
	private void initdatas(int type){
		APIClient.getAccidentDetail(type, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// Calls cancle on any earlier handler before this one takes its place.
				if (getSelectTopicsAsynHandlers != null) {
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try{
					// If parsing throws, the error is logged and shown as on a failure, and mList and
					// the adapter keep their earlier contents.
					mList = gson.fromJson(content, new TypeToken<List<GuidBean>>(){}.getType());
					adapter.addAllDataAndNorify(mList);
				}catch(Exception e){
					Log.e(TAG,"数据格式异常:"+e.getMessage());
					showToast(R.string.data_format_error);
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
	public void onDestroy(){
		super.onDestroy();
		// Cancels the outstanding request and drops the reference when the screen goes away.
		if(getSelectTopicsAsynHandlers!=null){
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_fortools;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position){
		case 0:
			// Title and content are separated by two CRLF pairs; any position other than 0 or 1
			// falls through the switch and does nothing.
			String msg_top = mList.get(0).getTitle()+"\r\n"+"\r\n"+mList.get(0).getContent();
			intent.putExtra("accident_top", msg_top);
			intent.setClass(this, AccidentTopActivity.class);
			startActivity(intent);
			break;
		case 1:
			String msg_down = mList.get(1).getTitle()+"\r\n"+"\r\n"+mList.get(1).getContent();
			intent.putExtra("accident_down", msg_down);
			intent.setClass(this, AccidentDownActivity.class);
			startActivity(intent);
			break;
		}
	}
	
}

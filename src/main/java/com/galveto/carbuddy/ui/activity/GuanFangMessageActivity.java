/*
 * Shows the details of one official message as a list. It reads the message id from the intent
 * extra "gfxx" (-1 when absent), requests it through APIClient and passes the parsed list to
 * GuangFangMessageAdapter.
 */
package com.galveto.carbuddy.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.GuangFangMessageAdapter;
import com.galveto.carbuddy.bean.GuangFangMessageBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class GuanFangMessageActivity extends BaseActivity{
	private String TAG=ProjectActivity.class.getSimpleName();
	private ListView lv;
	private GuangFangMessageAdapter adapter;
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	private List<GuangFangMessageBean> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		initNavigationBar("官方消息");
		initwidget();
	}
	
	private void initwidget() {
		int mid=getIntent().getIntExtra("gfxx", -1);
		lv=(ListView) findViewById(R.id.activity_guangfangmessage_lv);
		// A transparent selector removes the pressed highlight from rows.
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter=new GuangFangMessageAdapter(this);
		inintWeb(mid);
	}

	@Override
	protected int getContentViewResId() {
		
		return R.layout.activity_guanfangmessage;
	}
	
	/**
	 * 初始化接口
	 * @param messageId	
	 */
	public void inintWeb(int messageId){
		
		APIClient.guanfangxiangqing(messageId, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Any earlier request still held is cancelled before this one takes the slot.
				if (getSelectTopicsAsynHandlers != null) {
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson gson =new Gson();
				try {
					// The adapter is refreshed with the new list and then attached, so the list
					// stays empty until the first successful response. A body that fails to parse
					// is only logged.
					mList=gson.fromJson(content, new TypeToken<List<GuangFangMessageBean>>(){}.getType());
					adapter.refresh(mList);
				    lv.setAdapter(adapter);
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
				Log.i("gxx", "" + content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			
			}
		});
		
	}
	
}

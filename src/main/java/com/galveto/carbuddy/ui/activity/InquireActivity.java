/*
 * Lists the cars returned by the violation request, opens a detail screen for a tapped row, and
 * opens the add-car screen from a separate layout. The user id is read once from preferences in
 * onCreate. Each onResume resets some preference strings to fixed defaults and reloads the list
 * through initweizhang. Its handler gives the parsed rows to the adapter and keeps them in mList
 * for onItemClick.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.QueryCarAdapter;
import com.galveto.carbuddy.bean.QueryCarBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class InquireActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private String TAG = InquireActivity.class.getSimpleName();
	private ListView listviewMsg;
	private LinearLayout ll;
	private QueryCarAdapter adapter;
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	private List<QueryCarBean> mList;
	/**
	 * This one intent is reused for every row tap. Each tap overwrites the messageitem extra and
	 * the target class.
	 */
	private Intent intent = new Intent();
	private MyPerference mp;
	/**
	 * User id from the uid preference, or -1 if none is stored. It is read only once, in onCreate.
	 */
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("违章通知");
		mp = new MyPerference(this);
		uid = mp.getInt("uid", -1);
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These five preference values are reset every time the screen resumes, which includes
		// coming back from AddCarActivity or the detail screen.
		mp.saveString("classa", "1");
		mp.saveString("engine", "1");
		mp.saveString("frameno", "0");
		mp.saveString("engineno", "0");
		mp.saveString("city", "(必填)");
		Log.i("aabbcc", uid+"");
		initweizhang(uid);
	}
	public void initweizhang(int userId){
		APIClient.getweiliebiao(userId, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Cancels an earlier list request before this one is recorded, so onDestroy only
				// has to track the latest handler.
				if (getSelectTopicsAsynHandlers != null) {
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				BaseResponse resultBean;
				// A JSON object body parses as a BaseResponse and is otherwise ignored. Only a
				// body Gson cannot read as an object, such as a JSON array, reaches the list
				// parsing below and refreshes the adapter.
				try {
					resultBean = new Gson().fromJson(content,
							BaseResponse.class);
				} catch (Exception e) {
					Gson gson = new Gson();
					try {
						mList = gson.fromJson(content,
								new TypeToken<List<QueryCarBean>>() {
								}.getType());
						adapter.refresh(mList);
					} catch (Exception e1) {
						Log.e(TAG, "数据格式异常:" + e.getMessage());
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

	private void initWidget() {
		adapter = new QueryCarAdapter(this);
		listviewMsg = (ListView) findViewById(R.id.activity_guid_lv);
		listviewMsg.setOnItemClickListener(this);
		listviewMsg.setAdapter(adapter);
		ll = (LinearLayout) findViewById(R.id.activity_querycar_ll);
		ll.setOnClickListener(this);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_query_cars;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Builds a six-entry array in fixed order: engine id, licence plate, location, frame
		// number, an empty string and remarks. mList must already hold the rows shown, because the
		// list position indexes it directly.
		String[] str = { mList.get(arg2).getUcengineId(),
				mList.get(arg2).getUclicensePlate(),
				mList.get(arg2).getUclocaltion(), mList.get(arg2).getFrameno(),
				"", mList.get(arg2).getUcremarks() };
		intent.putExtra("messageitem", str);
		intent.setClass(this, LllegalDetailsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_querycar_ll:
			startActivity(new Intent(this, AddCarActivity.class));
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}
}

/*
 * Fetches the responsibility-determination entries from the server and lists them. Tapping the
 * first or second row opens BlameTopActivity or BlameDownActivity with that entry's title and
 * content. The fetch runs once in onCreate with type 2. getSelectTopicsAsynHandlers holds the
 * request in flight, so a newer request cancels an older one, and onDestroy cancels whatever is
 * left.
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
import com.galveto.carbuddy.adapter.BlameAdapter;
import com.galveto.carbuddy.bean.BlameBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/*
 * 责任认定
 */
public class BlameActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private String TAG = BlameActivity.class.getSimpleName();
	private ListView lv;
	private BlameAdapter adapter;
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	/**
	 * Type argument sent to getAccidentDetail.
	 */
	private static int WEB_GET = 2;
	/**
	 * Set only by a successful parse in onSuccess; onItemClick reads its first two entries.
	 */
	private List<BlameBean> mList;//数据集合
	/**
	 * One intent is reused for both targets. setClass changes the destination, while extras put by
	 * earlier clicks stay on it.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("责任认定");
		adapter = new BlameAdapter(this);
		initdatas(WEB_GET);
		lv = (ListView) findViewById(R.id.activity_guid_lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	private void initdatas(final int type) {
		APIClient.getAccidentDetail(type, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Cancels any earlier request still running and records this handler so that
				// onDestroy can cancel it.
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
					// The body must be a JSON array of BlameBean. A parse failure is only logged,
					// which leaves mList and the adapter unchanged.
					mList = gson.fromJson(content, new TypeToken<List<BlameBean>>() {}.getType());
					adapter.addAllDataAndNorify(mList);
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed request shows the data format error string as a toast.
				showToast(R.string.data_format_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows 0 and 1 open a detail screen. Row N reads mList entry N and joins its title
		// and content with two CRLF pairs. Other rows do nothing.
		switch (position) {
		case 0:
			String msg_top = mList.get(0).getTitle() + "\r\n" + "\r\n" + mList.get(0).getContent();
			intent.putExtra("blame_top", msg_top);
			intent.setClass(BlameActivity.this, BlameTopActivity.class);
			startActivity(intent);
			break;
		case 1:
			String msg_down = mList.get(1).getTitle() + "\r\n" + "\r\n" + mList.get(1).getContent();
			intent.putExtra("blame_down", msg_down);
			intent.setClass(BlameActivity.this, BlameDownActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}

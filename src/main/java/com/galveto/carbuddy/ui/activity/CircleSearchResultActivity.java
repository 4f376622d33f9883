/*
 * Lists topics that match a keyword and opens a topic's details when one is tapped. initView reads
 * the "title" keyword and an optional "cId". It then calls getSearchTopicsHome when there is no
 * circle, or getFindSearchTopics when there is one. Both requests parse the reply with Gson into
 * mList and pass it to the adapter. They share getSearchTopicsHomeHandler, and onDestroy calls
 * cancle on whatever that field last holds.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.CircleSearchAdapter;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.CircleSearchResultResponse;
import com.galveto.carbuddy.ui.base.HFBaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchResultActivity extends HFBaseActivity {
	private final String TAG =CircleSearchResultActivity.class.getSimpleName();
	/**
	 * Set in onPreExecute by whichever of the two requests is newest; each new request calls
	 * cancle on the one before it.
	 */
	private AsyncHttpResponseHandler getSearchTopicsHomeHandler;

	/**
	 * Starts as an empty list so the field is never null before the first reply; each successful
	 * reply replaces it with the same list handed to the adapter.
	 */
	private List<CircleSearchResultResponse> mList;
	private CircleSearchAdapter mAdapter;

	private ListView answerList;

	/* 没有搜索到关键字 */
	private View attention;

	@Override
	public int layoutResID() {
		return R.layout.activity_circle_search_result;
	}

	@Override
	public void initView() {
		String title = getIntent().getStringExtra("title");
		// getIntExtra falls back to 0 when no "cId" was sent, as from CircleSearchActivity, and 0
		// selects the keyword-only search; a cId of 5 would call getFindSearchTopics(title, 5).
		int cId= getIntent().getIntExtra("cId", 0);
		initNavigationBar(title);
		mAdapter = new CircleSearchAdapter(context);
		attention = findViewById(R.id.attention);
		answerList = (ListView) findViewById(R.id.answerList);
		mList = new ArrayList<CircleSearchResultResponse>();
		answerList.setAdapter(mAdapter);
		if (cId==0) {
			getSearchTopicsHome(title);
		}else {
			getFindSearchTopics(title,cId);
		}
		/*话题列表Item点击监听*/
		answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,TopicsDetailsActivity.class);
				// position comes straight from the list view, so this lookup relies on mList
				// holding the same rows the adapter shows.
				intent.putExtra("topicsId", mList.get(position).gettID());
				startActivity(intent);
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getSearchTopicsHomeHandler != null) {
			getSearchTopicsHomeHandler.cancle();
			getSearchTopicsHomeHandler = null;
		}
	}

	/**
	 * 项目首页接口(话题列表)
	 * 
	 * @param key
	 */
	public void getSearchTopicsHome(String key) {
		APIClient.getSearchTopicsHome(key, 1, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getSearchTopicsHomeHandler != null) {
					getSearchTopicsHomeHandler.cancle();
				}
				getSearchTopicsHomeHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getSearchTopicsHome:"+ content);
				super.onSuccess(statusCode, content);
				try {
					Gson gson = new Gson();
					mList = gson.fromJson(content,
							new TypeToken<List<CircleSearchResultResponse>>(){}.getType());
					mAdapter.setList(mList);
				} catch (Exception e) {
					e.printStackTrace();
					attention.setVisibility(View.VISIBLE);
					answerList.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A network failure shows the data-format toast and leaves the current list and
				// its visibility unchanged.
				showToast(R.string.data_format_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}
		});

	}

	/**
	 * 项目首页接口(话题列表)
	 * 
	 * @param title
	 * @param cId
	 */
	public void getFindSearchTopics(String title,int cId) {
		// Uses the same parsing, error handling and shared handler field as getSearchTopicsHome,
		// and also sends cId with the request.
		APIClient.getFindSearchTopics(title,cId,1, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getSearchTopicsHomeHandler != null) {
					getSearchTopicsHomeHandler.cancle();
				}
				getSearchTopicsHomeHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getSearchTopicsHome:"+ content);
				super.onSuccess(statusCode, content);
				try {
					Gson gson = new Gson();
					mList = gson.fromJson(content,
							new TypeToken<List<CircleSearchResultResponse>>(){}.getType());
					mAdapter.setList(mList);
				} catch (Exception e) {
					e.printStackTrace();
					attention.setVisibility(View.VISIBLE);
					answerList.setVisibility(View.GONE);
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
				hideLoadingView();
			}
		});

	}
}

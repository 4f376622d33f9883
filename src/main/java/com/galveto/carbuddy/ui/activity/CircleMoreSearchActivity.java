/*
 * Shows the circles found for a keyword passed in the "title" extra and lets the user tap a row to
 * open that circle's topics. initView and each onResume call getFindSearchCircle, which parses the
 * reply with Gson into mRightList and hands it to the adapter. getFindAddCircle and getExitCircle
 * change the isAdd and isRecommend flags of matching rows in that same list, then refresh the
 * adapter. All three requests store their handler in getSelectLabelHandler, calling cancle on the
 * previous one first, and onDestroy calls cancle on the last one stored.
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
import com.galveto.carbuddy.adapter.CircleMoreSearchAdapter;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.ui.base.HFBaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 搜索式样
 * 
 */
public class CircleMoreSearchActivity extends HFBaseActivity {
	/*更多圈子*右*/
	private ListView mRightListview;
	private CircleMoreSearchAdapter mRightAdapter;
	/**
	 * Stays null until the first search succeeds; the add and exit handlers loop over it, so while
	 * it is null their loop throws inside the try and the handler shows no message.
	 */
	private List<CircleListResponse> mRightList;
	/* 没有搜索到关键字 */
	private View attention;
	/**
	 * Shared by search, add and exit, so a new request of any kind calls cancle on whichever
	 * handler came before it.
	 */
	private AsyncHttpResponseHandler getSelectLabelHandler;

	/**
	 * The keyword from the launching intent, kept in a field so onResume can run the same search
	 * again.
	 */
	private String title;

	@Override
	public int layoutResID() {
		return R.layout.activity_circle_more_search;
	}

	@Override
	public void initView() {
		title = getIntent().getStringExtra("title");
		initNavigationBar(title);
		attention = findViewById(R.id.attention);
		/*更多圈子*/
		mRightListview = (ListView) findViewById(R.id.circle_more_rightlistview);
		mRightAdapter = new CircleMoreSearchAdapter(context);
		mRightListview.setAdapter(mRightAdapter);
		
		getFindSearchCircle(title);
		
		mRightListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CircleListResponse reaponse = (CircleListResponse) parent
						.getAdapter().getItem(position);
				// Rows whose isRecommend is 2 ignore taps. Any other value, including the 1 set by
				// join and the 0 set by exit, opens CircleTopicActivity with the whole row as the
				// "circleInfo" extra.
				if (reaponse != null && reaponse.getIsRecommend() != 2) {
					Intent intent = new Intent(context,
							CircleTopicActivity.class);
					intent.putExtra("circleInfo", reaponse);
					startActivity(intent);
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the search again each time the screen returns, so the rows reflect the server's
		// current flags rather than only the local edits made by add and exit.
		getFindSearchCircle(title);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is set only once a request reaches onPreExecute, so it can still be null here;
		// clearing it afterwards drops the reference to the handler.
		if (getSelectLabelHandler != null) {
			getSelectLabelHandler.cancle();
			getSelectLabelHandler = null;
		}
	}

	/**
	 * 添加圈子
	 * 
	 * @param cId
	 */
	public void getFindAddCircle(final int cId) {
		APIClient.getFindAddCircle(cId, MyPerference.getUserId(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingView();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Calling cancle on the previous handler before storing this one keeps the
						// field pointing at the newest request; exit and search repeat the same
						// pattern.
						if (getSelectLabelHandler != null) {
							getSelectLabelHandler.cancle();
						}
						getSelectLabelHandler = this;
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							Gson gson = new Gson();
							BaseResponse response = gson.fromJson(content,
									BaseResponse.class);
							// A resultCode of 0 counts as success, and every row with the same cID
							// is updated. For example, joining circle 7 sets isAdd 0 and
							// isRecommend 1 on the row whose cID is 7, and that row stays
							// tappable.
							if (response.getResultCode() == 0) {
								for (int i = 0; i < mRightList.size(); i++) {
									if (mRightList.get(i).getcID() == cId) {
										mRightList.get(i).setIsAdd(0);
										mRightList.get(i).setIsRecommend(1); // a member, for the circle's screen
									}
								}
								mRightAdapter.notifyDataSetChanged();
								showMessage("添加圈子成功");
							} else {
								showMessage("添加圈子失败");
							}

						} catch (Exception e) {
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

	/**
	 * 退出圈子
	 * 
	 * @param cId
	 */
	public void getExitCircle(final int cId) {
		APIClient.getExitCircle(cId, MyPerference.getUserId(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingView();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (getSelectLabelHandler != null) {
							getSelectLabelHandler.cancle();
						}
						getSelectLabelHandler = this;
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							Gson gson = new Gson();
							BaseResponse response = gson.fromJson(content,
									BaseResponse.class);
							if (response.getResultCode() == 0) {
								for (int i = 0; i < mRightList.size(); i++) {
									if (mRightList.get(i).getcID() == cId) {
										// Exit reverses the join flags. The row for circle 7 goes
										// back to isAdd 1 and isRecommend 0, and since 0 is not 2,
										// a tap still opens the circle.
										mRightList.get(i).setIsAdd(1);
										mRightList.get(i).setIsRecommend(0);
									}
								}
								mRightAdapter.notifyDataSetChanged();
								showMessage("退出圈子成功");
							} else {
								showMessage("退出圈子失败");
							}

						} catch (Exception e) {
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

	/**
	 * 搜索接口
	 * 
	 * @param key
	 */
	private void getFindSearchCircle(String key) {
		APIClient.getFindSearchCircle(key, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getSelectLabelHandler != null) {
					getSelectLabelHandler.cancle();
				}
				getSelectLabelHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("CircleMoreSearchActivity", "getSelectLabelCircle:"
						+ content);
				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					// Replaces mRightList with the newly parsed list before passing it to setList,
					// so add and exit later look up rows in this latest result.
					mRightList = gson
							.fromJson(
									content,
									new TypeToken<List<CircleListResponse>>() {
									}.getType());
					mRightAdapter.setList(mRightList);
				} catch (Exception e) {
					// Any parse error switches to the "nothing found" view and hides the list.
					attention.setVisibility(View.VISIBLE);
					mRightListview.setVisibility(View.GONE);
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

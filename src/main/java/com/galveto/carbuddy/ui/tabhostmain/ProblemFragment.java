/*
 * Q&A tab: a list with pull-to-refresh and automatic load-more that fetches questions page by
 * page. Page 1 is requested on every resume and on each refresh, and replaces the adapter data.
 * Load-more requests loadMaorPager and appends the rows. Scroll events are passed on to the list
 * and also show or hide a separate view once the list is scrolled past item 2. Tapping a row after
 * position 2 opens the question details with data taken from that row's ViewHolder.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.ProblemAdapter;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.QaHomePagerResponse;
import com.galveto.carbuddy.ui.activity.FindQuestionActivity;
import com.galveto.carbuddy.ui.activity.QuestionDetailsActivity;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.ui.base.BaseFragment;
import com.galveto.carbuddy.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class ProblemFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyListView.OnRefreshListener, MyListView.OnLoadMoreListener, AbsListView.OnScrollListener, View.OnClickListener {
	private MyListView myListView;

	private ProblemAdapter problemAdapter; // 问答列表适配器
	/**
	 * firstVisibleItem from the previous onScroll call, used to tell the scroll direction.
	 */
	private int preVisibleItemView = 0;

	/**
	 * View whose visibility onScroll switches by scroll position.
	 */
	private View textView;
	/**
	 * Advances only after a successful append, so a failed load-more asks for the same page again.
	 */
	private int loadMaorPager = 2; // 加载更多时请求的页码
	private int startPpager = 1; // 从第一页开始

	/**
	 * 设置标题
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initNavigationBar("问答");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.fragment_problem, null);

		textView = view.findViewById(R.id.textView);

		myListView = (MyListView) view.findViewById(R.id.myListView);

		// Enables refresh, load-more and automatic load-more; the two listeners below route both
		// to getQaHomePage.
		myListView.setCanLoadMore(true);
		myListView.setAutoLoadMore(true);
		myListView.setCanRefresh(true);

		myListView.setOnRefreshListener(this);
		myListView.setOnLoadListener(this);
		myListView.setOnItemClickListener(this);
		myListView.setOnScrollListener(this);

		problemAdapter = new ProblemAdapter(getActivity());

		myListView.setAdapter(problemAdapter);

		view.findViewById(R.id.findQuestion).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so returning from another screen replaces the list and
		// resets paging.
		getQaHomePage(startPpager, true, false);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		getQaHomePage(startPpager, true, false);

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		getQaHomePage(loadMaorPager, false, true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The fragment is the list's scroll listener, so it passes each event on to the list's own
		// handler.
		myListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		// The view is hidden while item 0 or 1 is first visible and shown from item 2 on;
		// scrolling from 1 to 3 shows it, and scrolling back to 1 hides it.
		if (firstVisibleItem < 2) {
			textView.setVisibility(View.GONE);
		} else {
			if (preVisibleItemView < firstVisibleItem || firstVisibleItem == 2) {
				textView.setVisibility(View.VISIBLE);
			} else if (preVisibleItemView > firstVisibleItem && firstVisibleItem == 2) {
				textView.setVisibility(View.GONE);
			} else if (firstVisibleItem > 2) {
				if (textView.getVisibility() != View.VISIBLE) {
					textView.setVisibility(View.VISIBLE);
				}
			}
		}
		// Stored so the next call can compare against it.
		preVisibleItemView = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		myListView.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 2 are ignored; later rows carry their QaHomePagerResponse in the
		// ViewHolder tag.
		if (position > 2) {
			QaHomePagerResponse qaHomePager = ((ProblemAdapter.ViewHolder) view.getTag()).response;
			Intent intent = new Intent(getActivity(), QuestionDetailsActivity.class);
			intent.putExtra("nickName", qaHomePager.getNickName());
			intent.putExtra("qId", qaHomePager.getqId());
			intent.putExtra("uId", qaHomePager.getuId());
			intent.putExtra("headImg", qaHomePager.getHeadImg());
			startActivity(intent);
		}
	}

	/**
	 * 获取问题列表
	 */
	private void getQaHomePage(int startIndex, final boolean isRefresh, final boolean isLoadMore) {

		// startIndex is the page number; isRefresh replaces the data and isLoadMore appends it.
		APIClient.getQaHomePage(startIndex, new AsyncHttpResponseHandler() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("ProblemFragment", content);

				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					List<QaHomePagerResponse> obj = gson.fromJson(content, new TypeToken<List<QaHomePagerResponse>>() {
					}.getType());

					// After a refresh, load-more asks for page 2 and a successful append moves it
					// to 3; the next refresh resets it to 2.
					if (isRefresh) {
						problemAdapter.refresh(obj);
						myListView.onRefreshComplete();
						loadMaorPager = 2;
					} else if (isLoadMore) {
						problemAdapter.addAllDataAndNorify(obj);
						myListView.onLoadMoreComplete();
						loadMaorPager++;
					}
				} catch (Exception e) {
					Log.e("ProblemFragment", "数据格式异常:" + e.getMessage());
					// A bad reply still ends the refresh or load-more state, so the indicator does
					// not stay on.
					if (isRefresh) {
						myListView.onRefreshComplete();
					} else if (isLoadMore) {
						myListView.onLoadMoreComplete();
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {

				super.onFailure(error, content);
				((BaseActivity) getActivity()).hideLoadingView();
				// The host activity must be a BaseActivity for the cast above; its loading view is
				// hidden, the indicator ended and the failure text shown.
				if (isRefresh) {
					myListView.onRefreshComplete();
				} else if (isLoadMore) {
					myListView.onLoadMoreComplete();
				}
				showToast(content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Only the find-question button is handled; it opens the search screen.
		switch (v.getId()) {
		case R.id.findQuestion:
			Intent intent = new Intent(getActivity(), FindQuestionActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}

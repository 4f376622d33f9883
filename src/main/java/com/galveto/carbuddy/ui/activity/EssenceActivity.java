/*
 * Shows a paged list of essence questions in a list that supports pull-to-refresh and automatic
 * load-more, and opens a detail screen for a tapped row. The first load and every pull-to-refresh
 * fetch page 1 and replace the adapter contents. Load-more fetches the page held in loadMore and
 * appends it. The shared counter loadMore is reset to 2 after a refresh and advances only after an
 * appended page parses, so a failed load-more retries the same page next time. Each request ends
 * by stopping whichever list spinner started it.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.EssenceAdapter;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.EssenceResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * Title: 精华问答
 */
public class EssenceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	
	private MyListView essenceList;
	private EssenceAdapter adapter;

	/**
	 * Page used by the first load and by refresh; nothing changes it.
	 */
	private int startPager = 1; 			// 起始页
	/**
	 * Next page to append: after a refresh shows page 1 this is 2, a successful append of page 2
	 * moves it to 3, and so on.
	 */
	private int loadMore = 2; 				// 加载更多详细
	
	private final String TAG = "EssenceActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    initNavigationBar("精华");
	    findViewById(R.id.nav_go_home).setVisibility(View.GONE);
	    
	    essenceList = (MyListView) this.findViewById(R.id.essenceList);
	    essenceList.setCanLoadMore(true);
	    essenceList.setCanRefresh(true);
	    essenceList.setAutoLoadMore(true);
	    essenceList.setOnLoadListener(new MyListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				findEssenceAsk(loadMore, true);// 加载更多
			}
		});
	    essenceList.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				findEssenceAsk(startPager, false);// 下拉刷新
			}
		});
	    adapter = new EssenceAdapter(this);
	    essenceList.setAdapter(adapter);
	    essenceList.setOnItemClickListener(this);
	    
	    // 第一次加载, 数据: 1
	    findEssenceAsk(startPager, false);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_essence;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's holder carries its EssenceResponse, so the item is read from the view tag
		// rather than looked up by position.
		EssenceResponse response = ((EssenceAdapter.ViewHolder)view.getTag()).response;
		
		Intent intent = new Intent(this,EssenceDetailsActivity.class);
		intent.putExtra("qId", response.getqId());
		intent.putExtra("imgUrl", response.getImgUrl());
		startActivity(intent);
	}
	
	/**
	 * 分页获取精华提问
	 * @param page <br>
	 * @param isLoadMore <br>
	 */
	
	private void findEssenceAsk(int page,final boolean isLoadMore){
		
		APIClient.findEssenceAsk(page, new AsyncHttpResponseHandler(){
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.e(TAG, "findEssenceAsk"+content);
				try {
					List<EssenceResponse> response = new Gson().fromJson(content, 
							new TypeToken<List<EssenceResponse>>(){
								
					}.getType());
					
					// The flag captured at call time decides both how rows reach the adapter and
					// how the page counter moves.
					if (!isLoadMore) {
						adapter.refresh(response);
						loadMore = 2;
					} else {
						adapter.addAllDataAndNorify(response);
						loadMore++;
					}
					
				} catch (Exception e) {
					// A parse error leaves the list and loadMore untouched; onFinish still stops
					// the spinner.
					Log.e(TAG, "数据格式异常:"+e.getMessage());
				}
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success and failure alike, so the spinner always stops.
				if (isLoadMore) {
					essenceList.onLoadMoreComplete();
				} else {
					essenceList.onRefreshComplete();
				}
			}
		});
		
	}
	
	
}

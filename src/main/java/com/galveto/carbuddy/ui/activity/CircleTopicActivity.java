/*
 * Shows one circle: a header with its name, introduction, member count and join/leave button,
 * above a paged list of its topics that can be switched between an all tab and an essence tab. The
 * circle record comes from the serializable intent extra "circleInfo" and is kept in mResponse,
 * which every click handler and request reads. Two requests fill the list: getFindTopicTop puts
 * pinned topics at the front of mList and sets topSum, and getFindCircleDetails adds page after
 * page into mList and mEssenceList. Each request stores its live handler in a field so that a
 * newer call runs cancle on the older one, and onDestroy does the same for all three.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.adapter.CircleSearchAdapter;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.http.net.CircleSearchResultResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.StringUtils;
import com.galveto.carbuddy.util.EditTextInput;
import com.galveto.carbuddy.view.IsRegister;
import com.galveto.carbuddy.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleTopicActivity extends BaseActivity implements MyListView.OnRefreshListener, MyListView.OnLoadMoreListener{

	private   String TAG = CircleTopicActivity.class.getSimpleName();
	
	/**
	 * Latest handler of getFindCircleDetails; its onPreExecute runs cancle on the stored one
	 * before storing itself.
	 */
	private AsyncHttpResponseHandler getCircleTopicHandler;
	private AsyncHttpResponseHandler getTopTopicHandler;
	/**
	 * Shared by the join and leave requests, so starting either one runs cancle on a pending
	 * handler of the other.
	 */
	private AsyncHttpResponseHandler getDayKnowledgeHandler;
	private MyListView mListview;
	private EditTextInput mEt;
	/**
	 * Next page to request. onResume and onRefresh reset it to 1, and it is advanced only after a
	 * non-empty page arrives.
	 */
	private int page = 1;
	private CircleSearchAdapter mAdapter;
	/**
	 * Circle record from the intent. Its isRecommend flag chooses between join and leave, and it
	 * is flipped locally after each successful request.
	 */
	private CircleListResponse mResponse;
	private TextView mPeopleSum;
	private TextView CircleStatus;
	/**
	 * Backs the all tab; after getFindTopicTop it starts with topSum pinned topics.
	 */
	private List<CircleSearchResultResponse> mList;
	/**
	 * Backs the essence tab and is filled only from details pages, never from pinned topics.
	 */
	private List<CircleSearchResultResponse> mEssenceList;
	/**
	 * True while the essence tab is selected, so a page load refreshes the list that is on screen.
	 */
	private boolean essenceShown;
	/**
	 * Count of pinned topics last fetched. The all tab passes it to the adapter, while the essence
	 * tab passes 0.
	 */
	private int topSum = 0;
	private TextView tvAll, tvEssence;
	/**
	 * circleRule text from the last details response, handed to CircleInfoActivity; it stays null
	 * until a details response parses.
	 */
	private String infoHtml;
	private View attention;
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_circle_topic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar();
		attention = findViewById(R.id.topic_attention);
		tvAll = (TextView) findViewById(R.id.activity_mine_wodehuati_faqi);
		tvEssence = (TextView) findViewById(R.id.activity_mine_wodehuati_canyu);
		
		getTextviewCorol(tvAll);
		
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvAll.setBackgroundResource(R.drawable.circle_title_textview_left);
				getTextviewCorol(tvAll);
				tvEssence.setBackgroundResource(R.drawable.circle_title_textview_right);
				tvEssence.setTextColor(Color.parseColor("#FFFFFF"));
				// The adapter gets the pinned count first and then the list, the same order
				// getFindTopicTop uses.
				mAdapter.setTopTopics(topSum);
				mAdapter.setList(mList);
				essenceShown = false;
			}
			
		});
		
		tvEssence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tvAll.setBackgroundResource(R.drawable.circle_title_textview_pressed_left);
				tvAll.setTextColor(Color.parseColor("#FFFFFF"));
				tvEssence.setBackgroundResource(R.drawable.circle_title_textview_pressed_reght);
				getTextviewCorol(tvEssence);
				// Passes 0 because mEssenceList never holds pinned topics.
				mAdapter.setTopTopics(0);
				mAdapter.setList(mEssenceList);
				essenceShown = true;
			}
		});
		
		
		
		
		findViewById(R.id.circle_topic_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only when showDialog returns true does the click go on; otherwise nothing else
				// happens.
				boolean isRegister = IsRegister.getInstance().showDialog(CircleTopicActivity.this);
				if(isRegister){
					// Posting needs membership: isRecommend 0 shows a message, and any other value
					// opens SendTopicsActivity with this circle's id.
					if(mResponse.getIsRecommend() == 0){
						showMessage("您需要添加该圈子，才能发表话题");
					}else{
						Intent intent = new Intent(CircleTopicActivity.this,SendTopicsActivity.class);
						intent.putExtra("cId", mResponse.getcID());
						startActivity(intent);
					}
					
				}
			}
		});
		
		mListview = (MyListView )findViewById(R.id.circle_topic_lv);
		mListview.setCanLoadMore(true);//是否可以上拉刷新
		mListview.setAutoLoadMore(true);// 是否自动加载更多
		mListview.setCanRefresh(true);// 是否可以下拉刷新
		mListview.setOnLoadListener(this);
		mListview.setOnRefreshListener(this);
		// The inflated header holds the search box, circle info and join button. It is added as a
		// list header so it scrolls with the topics and takes position 0.
		View view = View.inflate(this, R.layout.activity_circle_topic_head, null);
		mEt = (EditTextInput) view.findViewById(R.id.et_search_contact);
		mEt.getEditText().setHint(getString(R.string.input_topic));
		view.findViewById(R.id.circle_search_sou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = mEt.getContent();
				// If StringUtils.nullStrToEmpty returns false, the text and this circle's id go to
				// CircleSearchResultActivity; otherwise the content_null toast shows.
				if(!StringUtils.nullStrToEmpty(content)){
					Intent intent = new Intent(CircleTopicActivity.this,CircleSearchResultActivity.class);
					intent.putExtra("title", content);
					intent.putExtra("cId", mResponse.getcID());
					startActivity(intent);
				}else {
	                showToast(R.string.content_null);
	            }
			}
		});
		//添加，退出
		CircleStatus = (TextView) view.findViewById(R.id.activity_circle_topics_attention);
		CircleStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isRegister = IsRegister.getInstance().showDialog(CircleTopicActivity.this);
				if(isRegister){
					// isRecommend 0 sends a join request and anything else a leave request. The
					// label changes only when the server answers with result code 0.
					if(mResponse.getIsRecommend() == 0){
						getFindAddCircle(mResponse.getcID());
					}else{
						getExitCircle(mResponse.getcID());
					}
				}
				
			}
		});
		//图片
		ImageView headimg = (ImageView) view.findViewById(R.id.circle_topics_headview);
		headimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CircleTopicActivity.this,CircleInfoActivity.class);
				intent.putExtra("circle_info_title", mResponse.getCircleName());
				intent.putExtra("circle_info_description", mResponse.getIntroduction());
				intent.putExtra("circle_info_url", mResponse.getHeadImgUrl());
				intent.putExtra("circle_info_html", infoHtml);
				startActivity(intent);
				
			}
		});
		
		TextView title = (TextView) view.findViewById(R.id.circle_topics_name);
		TextView introduction = (TextView) view.findViewById(R.id.circle_topics_introduction);
		TextView attention = (TextView) view.findViewById(R.id.activity_circle_topics_attention);
		mPeopleSum = (TextView) view.findViewById(R.id.circle_topics_people_num);
		
		// Must be set before the requests below and before any click, since all of them read
		// mResponse.
		mResponse = (CircleListResponse) getIntent().getSerializableExtra("circleInfo");
		HttpClientConfig.finalBitmap(mResponse.getHeadImgUrl(), headimg);
		title.setText(mResponse.getCircleName());
		introduction.setText(mResponse.getIntroduction());
		// Initial label follows the same rule as the click handler: 0 offers join, any other value
		// offers leave.
		if(mResponse.getIsRecommend() == 0){
			attention.setText("添加");
		}else{
			attention.setText("退出");
		}
		mPeopleSum.setText("圈子人数："+mResponse.getCirclePeopleNum());
		mListview.addHeaderView(view);
		mList = new ArrayList<>();
		mEssenceList = new ArrayList<>();
		mAdapter = new CircleSearchAdapter(this);
		mAdapter.isCircleSearch(false);
		mListview.setAdapter(mAdapter);
		// Pinned topics and the first page are requested together and both write to mList.
		// onResume follows onCreate and calls getFindCircleDetails again with page 1; that second
		// call's onPreExecute runs cancle on the handler stored by this one.
		getFindTopicTop(mResponse.getcID());
		getFindCircleDetails();
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
		                CircleSearchResultResponse reaponse = (CircleSearchResultResponse) parent.getAdapter().getItem(position);
		                // The header and foot rows have no topic.
		                if (reaponse == null) {
		                	return;
		                }
		               Intent intent = new Intent(CircleTopicActivity.this,TopicsDetailsActivity.class);
		               intent.putExtra("topicsId", reaponse.gettID());
		               startActivity(intent);
		        }
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Each stored handler gets cancle and the field is cleared, so no field keeps a handler
		 // past onDestroy.
		 if (getCircleTopicHandler != null) {   
			getCircleTopicHandler.cancle();
			getCircleTopicHandler = null;
		}
		 if (getTopTopicHandler != null) {   
			 getTopTopicHandler.cancle();
			 getTopTopicHandler = null;
		}
		 if (getDayKnowledgeHandler != null) {   
			 getDayKnowledgeHandler.cancle();
			 getDayKnowledgeHandler = null;
		}
	}
	private void getFindAddCircle(final int cId) {
		APIClient.getFindAddCircle(cId,MyPerference.getUserId(),new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Because this field is shared with getExitCircle, a join started while a leave is
				// pending cancels the leave.
				if (getDayKnowledgeHandler != null) {
					getDayKnowledgeHandler.cancle();
				}
				getDayKnowledgeHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getFindAddCircle:"+content);
				super.onSuccess(statusCode, content);
				try {
					Gson json = new Gson();
					BaseResponse entity;
					entity = json.fromJson(content, BaseResponse.class);
					
					if(entity.getResultCode() == 0){
						// Flip the local flag so the next tap on the button takes the opposite
						// action. The broadcast tells listeners the new state: circle_buttion_id
						// CIRCLE_ADD after joining, CIRCLE_EXIT after leaving.
						mResponse.setIsRecommend(1);
						CircleStatus.setText("退出");
						Intent intent = new Intent("circle_action");
						intent.putExtra("circle_cid",cId);
						intent.putExtra("circle_buttion_id",Constants.CIRCLE_ADD);
						sendBroadcast(intent);
					}else{
						showToast("加入圈子失败");
					}
					
				} catch (Exception e) {
					// A body that Gson cannot parse is only logged; the flag and the button label
					// stay as they were.
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failures show the data-format toast as well, and onFinish still hides
				// the loading view.
				showToast(R.string.data_format_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}
		});
	}
	private void getExitCircle(final int cId) {
		// Mirrors getFindAddCircle with the opposite flag value and button label, and it uses the
		// same shared handler field.
		APIClient.getExitCircle(cId,MyPerference.getUserId(),new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getDayKnowledgeHandler != null) {
					getDayKnowledgeHandler.cancle();
				}
				getDayKnowledgeHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getFindAddCircle:"+content);
				super.onSuccess(statusCode, content);
				try {
					Gson json = new Gson();
					BaseResponse entity;
					entity = json.fromJson(content, BaseResponse.class);
					
					if(entity.getResultCode() == 0){
						mResponse.setIsRecommend(0);
						CircleStatus.setText("添加");
						Intent intent = new Intent("circle_action");
						intent.putExtra("circle_cid",cId);
						intent.putExtra("circle_buttion_id",Constants.CIRCLE_EXIT);
						sendBroadcast(intent);
					}else{
						showToast("加入圈子失败");
					}
					
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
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
	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		getFindCircleDetails();
	}
	public void getFindCircleDetails() {

		// Requests whatever page holds at call time.
		APIClient.getFindCircleDetails(mResponse.getcID(),page,new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getCircleTopicHandler != null) {
					getCircleTopicHandler.cancle();
				}
				getCircleTopicHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getFindCircleDetails:"+content);
				super.onSuccess(statusCode, content);
				try {
					// The body is a JSON array whose first element carries the member count, the
					// rules text and a topics array. getJSONObject(0) throws on an empty array,
					// and that case lands in the catch below.
					JSONArray arr = new JSONArray(content);
					JSONObject jb = arr.getJSONObject(0);
					mPeopleSum.setText("圈子人数："+jb.getString("circlePeopleNum"));
					infoHtml = jb.getString("circleRule");
					Gson json = new Gson();
					List<CircleSearchResultResponse> list = json.fromJson(jb.getString("topics"), new TypeToken<List<CircleSearchResultResponse>>() {}.getType());
					
					// Page 1 replaces both lists, and later pages append. Example: pages 1 and 2
					// of 10 topics each leave mList with 20; a refresh then resets page to 1, and
					// the next response leaves 10.
					if(page == 1){
						mList.clear();
						mEssenceList.clear();
					}
					if(list.size() != 0){
						for (int i = 0; i < list.size(); i++) {
							// Only topics whose getIsEssence() returns 0 are copied into
							// mEssenceList, while every topic goes into mList.
							if(list.get(i).getIsEssence() == 0){
								mEssenceList.add(list.get(i));
							}
						}
						// page advances only here, so a failed or empty load asks for the same
						// page next time.
						page++;
						mListview.onLoadMoreComplete();
				        mListview.setCanLoadMore(true);
				        mListview.setAutoLoadMore(true);
						mList.addAll(list);
						// The tab shown keeps its list.
						mAdapter.setList(essenceShown ? mEssenceList : mList);
					}else{
						// An empty page ends paging: load-more stays off until a later non-empty
						// or failed load turns it back on.
						mListview.onLoadMoreComplete();
				        mListview.setCanLoadMore(false);
				        mListview.setAutoLoadMore(false);
					}
				} catch (Exception e) {
					// A parse error leaves page unchanged and keeps load-more on, so the same page
					// can be tried again.
					mListview.onLoadMoreComplete();
			        mListview.setCanLoadMore(true);
			        mListview.setAutoLoadMore(true);
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On a request failure, page is unchanged and load-more stays on, as in the
				// parse-error path.
				mListview.onLoadMoreComplete();
				mListview.setCanLoadMore(true);
		        mListview.setAutoLoadMore(true);
		        showToast(R.string.data_format_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs on every outcome, so a pull-to-refresh always ends, whether or not data
				// came back.
				mListview.onRefreshComplete();
				hideLoadingView();
			}
		});
	}
	
	public void getFindTopicTop(int circleId) {
		APIClient.getFindTopicTop(circleId,new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getTopTopicHandler != null) {
					getTopTopicHandler.cancle();
				}
				getTopTopicHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getFindTopicTop:"+content);
				super.onSuccess(statusCode, content);
				try {
					Gson json = new Gson();
					// Unlike the details response, this body is a bare JSON array of pinned
					// topics.
					List<CircleSearchResultResponse> mTopList = json.fromJson(content, new TypeToken<List<CircleSearchResultResponse>>() {}.getType());
					topSum = mTopList.size();
					mAdapter.setTopTopics(topSum);
					// Pinned topics are inserted at index 0, ahead of any topics already loaded,
					// and topSum holds their count.
					mList.addAll(0, mTopList);
					mAdapter.setList(mList);
				} catch (Exception e) {
					e.printStackTrace();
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

	@Override
	public void onLoadMore() {
		// Asks for the page after the last non-empty one, since page was advanced on that success.
		getFindCircleDetails();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the next response clear both lists before adding.
		page = 1;
		getFindCircleDetails();
	}
}

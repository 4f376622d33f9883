/*
 * Shows circle categories as two lists: a label list fetched when the view is built, and a list of
 * circles for the label the user taps. The first tap while the label list is expanded slides that
 * list left by circle_more_marginleft, tints it grey, fades each visible row's introduction and
 * slides the circle list in by one screen width; later taps only move the selection. Every tap
 * fetches that label's circles. LeftListview calls onLeft to run the reverse animations. Follow
 * and unfollow requests update the matching circle's isAdd flag and broadcast the change, while
 * the static leftStatus records which layout is showing.
 */
package com.galveto.carbuddy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.adapter.CircleMoreLeftAdapter;
import com.galveto.carbuddy.adapter.CircleMoreRightAdapter;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.http.net.CircleMoreLeftResponse;
import com.galveto.carbuddy.ui.base.HFBaseActivity;
import com.galveto.carbuddy.util.HFUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.StringUtils;
import com.galveto.carbuddy.util.EditTextInput;
import com.galveto.carbuddy.view.LeftListview;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class CircleMoreActivity extends HFBaseActivity implements LeftListview.OnLeftListener{
	
	private final String TAG=CircleMoreActivity.class.getSimpleName();
	private LeftListview mLeftListview;
	private ListView mRightListview;
	/**
	 * True while the label list is expanded and the circle list is hidden; being static it
	 * outlives the activity, so onDestroy sets it back to true.
	 */
	public static boolean leftStatus=true;
	/**
	 * Label taps are ignored entirely while this is false.
	 */
	public static boolean leftOnitemState=true;
	private RelativeLayout mRl;		
	private CircleMoreLeftAdapter mLeftAdapter;
	private CircleMoreRightAdapter mRightAdapter;
	private List<CircleListResponse> mRightList;	
	private List<CircleMoreLeftResponse> mLeftList;
	/**
	 * Duration in milliseconds of the background colour fades; animaTime is used for the slides
	 * and the alpha fades.
	 */
	private int animationTime=1500;
	private int animaTime=1000;
	/**
	 * Kept equal to the first visible label row by the scroll listener, so an adapter position can
	 * be turned into a child-view index for getChildAt.
	 */
	private int hideSum=0;//隐藏的左面总数
	private EditTextInput mEt;//搜索框
	/**
	 * Controls whether a circle fetch shows the loading view: false for the first fetch after the
	 * panel opens, set true when any fetch finishes, and cleared again by onLeft.
	 */
	public boolean showDialog=false;
	
	
	@Override
	public int layoutResID() {
		return R.layout.circle_more_activity;
	}

	@Override
	public void initView() {
		initNavigationBar("圈子分类");
		mRl=(RelativeLayout)findViewById(R.id.circle_more_rl);
		mLeftListview=(LeftListview)findViewById(R.id.circle_more_leftlistview);
		mRightListview=(ListView)findViewById(R.id.circle_more_rightlistview);
		mLeftAdapter=new CircleMoreLeftAdapter(context);
		mRightAdapter=new CircleMoreRightAdapter(context);
		mLeftListview.setAdapter(mLeftAdapter);
		mRightListview.setAdapter(mRightAdapter);
		//搜索
		mEt=(EditTextInput)findViewById(R.id.et_search_contact);
		mEt.getEditText().setHint(getString(R.string.input_topic_circle));
		findViewById(R.id.circle_search_sou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title=mEt.getContent();
				// The search screen is opened with the text as the "title" extra only when
				// StringUtils.nullStrToEmpty returns false for it; otherwise a content_null toast
				// is shown.
				if(!StringUtils.nullStrToEmpty(title)){
					Intent intent=new Intent(context,CircleMoreSearchActivity.class);
					intent.putExtra("title", title);
					startActivity(intent);
				}else {
					showToast(R.string.content_null);
				}
				
			}
		});
		//左侧标签
		getSelectLabel();
		mLeftListview.setOnLeftListener(this);
		mLeftListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				hideSum=firstVisibleItem;
			}
		});
		
		//事件监听
		mLeftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(leftOnitemState){
						// Expanded layout: this branch runs the opening animation once and then
						// sets leftStatus to false, so later taps take the else branch.
						if(leftStatus){
							//左滑动
							ViewPropertyAnimator.animate(mLeftListview).
				    		translationX((int)-getDimens(R.dimen.circle_more_marginleft))
				    		.setDuration(animaTime)
				    		.setListener(new AnimatorListenerAdapter() {
				    			@Override
				    			public void onAnimationEnd(Animator animation) {
				    				
				    			}
				    		});
							//侧滑变化
							ValueAnimator colorAnim = ObjectAnimator.ofInt(mLeftListview, "backgroundColor", 0xFFffffff, 0xFFF2F2F2);
							colorAnim.setDuration(animationTime);
							colorAnim.setEvaluator(new ArgbEvaluator());
							colorAnim.start();
							// translationXBy is relative: opening moves the circle list left by
							// one screen width and onLeft moves it right by the same amount, so
							// the two must alternate or the list ends up off screen.
							ViewPropertyAnimator.animate(mRightListview).translationXBy(-HFUtil.getScreenResolutionWidth())
							.setDuration(animaTime)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// LeftListview.stopSliding is false while the circle list
									// slides in and becomes true once it has arrived, when the
									// adapter is also told sliding is on.
									LeftListview.stopSliding=true;
									mLeftAdapter.setSlidingStatus(true);
								}
								@Override
								public void onAnimationStart(Animator animation) {
									LeftListview.stopSliding=false;
									mRightListview.setVisibility(View.VISIBLE);
								}
							});
							// getChildAt only returns the rows currently laid out, so indexes past
							// the visible count give null and are skipped by the check below.
							for(int i=0;i<mLeftList.size();i++){
								View v=mLeftListview.getChildAt(i);
								if(v!=null){
									ViewPropertyAnimator.animate(v.findViewById(R.id.adapter_circle_more_left_introduction)).alpha(0)
									.setDuration(animaTime)
									.setListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) {
										}
									});
								}
							}
							// The tapped adapter position is offset by hideSum to get the child
							// index; for example, tapping position 7 while row 5 is first visible
							// highlights child 2.
							mLeftListview.getChildAt(position-hideSum).findViewById(R.id.adapter_circle_rl_visibi).
							setBackgroundResource(R.color.white);
							mLeftAdapter.setBcakStatus(position);
							leftStatus=false;
						}else {
							// Panel already open: only the selected row changes, redrawn through
							// notifyDataSetChanged.
							mLeftAdapter.setBcakStatus(position);
							mLeftAdapter.notifyDataSetChanged();
						}
						//获取右侧数据
						getSelectLabelCircle(mLeftList.get(position).getLabelName());
					}
				}
			});
	
	}
	
	/**
	 * 关注圈子
	 */
	public void getFindAddCircle(final int cId){
		// Follows circle cId for the stored user; on success the right list and other listeners
		// are updated.
		APIClient.getFindAddCircle(cId, MyPerference.getUserId(), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shared with getExitCircle: a newer follow or unfollow request cancels the one
				// still pending, so only the latest response is applied.
				if (getDayKnowledgeHandler != null) {
					getDayKnowledgeHandler.cancle();
				}
				getDayKnowledgeHandler = this;
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getFindAddCircle:" + content);
				super.onSuccess(statusCode, content);
				try {
					Gson gson=new Gson();
					BaseResponse response = gson.fromJson(content, BaseResponse.class);
					// A result code of 0 means success; every row with the same cID gets isAdd 0
					// here, while getExitCircle writes 1 for the same rows.
					if(response.getResultCode()==0){
						//修改右侧的关注状态
						for(int i=0;i<mRightList.size();i++){
							if(mRightList.get(i).getcID()==cId){
								mRightList.get(i).setIsAdd(0);
							}
						}
						mRightAdapter.notifyDataSetChanged();
						showMessage("添加圈子成功");
						Intent intent=new Intent("circle_action");
						intent.putExtra("circle_cid", cId);
						// Other screens get a "circle_action" broadcast with the cid.
						// circle_buttion_id is CIRCLE_ADD after a follow and CIRCLE_EXIT after an unfollow.
						intent.putExtra("circle_buttion_id", Constants.CIRCLE_ADD);
						sendBroadcast(intent);
					}else{
						showMessage("添加圈子失败");
					}
				} catch (Exception e) {
					// A parse failure is only logged; the loading view still closes in onFinish.
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failures show the same data_format_error toast as bad data.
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
	 * 取消订阅圈子
	 */
	public void getExitCircle(final int cId){
		// Unfollows circle cId; mirrors getFindAddCircle but sets isAdd to 1 and broadcasts
		// CIRCLE_EXIT.
		APIClient.getExitCircle(cId, MyPerference.getUserId(), new AsyncHttpResponseHandler(){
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
				Log.e(TAG, "getFindAddCircle:" + content);
				super.onSuccess(statusCode, content);
				try {
					Gson gson=new Gson();
					BaseResponse response = gson.fromJson(content, BaseResponse.class);
					if(response.getResultCode()==0){
						//修改右侧的关注状态
						for(int i=0;i<mRightList.size();i++){
							if(mRightList.get(i).getcID()==cId){
								mRightList.get(i).setIsAdd(1);
							}
						}
						mRightAdapter.notifyDataSetChanged();
						showMessage("退出圈子成功");
						Intent intent=new Intent("circle_action");
						intent.putExtra("circle_cid", cId);
						intent.putExtra("circle_buttion_id", Constants.CIRCLE_EXIT);
						sendBroadcast(intent);
					}else{
						showMessage("退出圈子失败");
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
	
	/**获取左侧标签数据*/
	private AsyncHttpResponseHandler getSelectLabelHandler;
	private void getSelectLabel(){
		// No loading view is shown for this request; its handler is kept in getSelectLabelHandler
		// so a repeat call cancels the earlier one.
		APIClient.getSelectLabel(0,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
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
				Log.e(TAG, "getSelectLabelHandler:" + content);
				super.onSuccess(statusCode, content);
				Gson gson=new Gson();
				try {
					// mLeftList stays null until this parse succeeds; the tap handler and onLeft
					// both iterate it, and the tap handler reads label names from it.
					mLeftList = gson.fromJson(content, new TypeToken<List<CircleMoreLeftResponse>>(){}.getType());
					//显示设置
					mLeftAdapter.setList(mLeftList);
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
			}
		});
	}
	
	/**获取右侧标签下的圈子数据*/
	private AsyncHttpResponseHandler getSelectLabelCircleHandler;
	private void getSelectLabelCircle(String titleName){
		APIClient.getSelectLabelCircle(titleName, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The first fetch after the panel opens runs without the loading view, because
				// showDialog is still false then.
				if(showDialog){
					showLoadingView();
				}
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getSelectLabelCircleHandler != null) {
					getSelectLabelCircleHandler.cancle();
				}
				getSelectLabelCircleHandler = this;
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getSelectLabelCircle:" + content);
				super.onSuccess(statusCode, content);
				Gson gson=new Gson();
				try {
					// The whole circle list is replaced on each label change; follow and unfollow
					// then edit this same list in place.
					mRightList = gson.fromJson(content, new TypeToken<List<CircleListResponse>>(){}.getType());
					//显示设置
					mRightAdapter.setList(mRightList);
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
				if(showDialog){
					hideLoadingView();
				}
				// Set after every fetch, whatever the outcome, so later taps while the panel stays
				// open show the loading view.
				showDialog=true;
				
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Cancels all three pending requests so their callbacks stop updating this activity, and
		// resets the static leftStatus so the next instance starts expanded.
		super.onDestroy();
		if (getSelectLabelHandler != null) {
			getSelectLabelHandler.cancle();
			getSelectLabelHandler=null;
		}
		if (getSelectLabelCircleHandler != null) {
			getSelectLabelCircleHandler.cancle();
			getSelectLabelCircleHandler=null;
		}
		if (getDayKnowledgeHandler != null) {
			getDayKnowledgeHandler.cancle();
			getDayKnowledgeHandler=null;
		}
		leftStatus=true;
	}
	private AsyncHttpResponseHandler getDayKnowledgeHandler;
	/**
	 * Called through the LeftListview listener to close the circle panel; it reverses each
	 * animation of the opening tap and clears showDialog so the next opening fetch is silent.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onLeft() {
		mLeftAdapter.setSlidingStatus(false);
		showDialog=false;
		// Moving right by the margin returns the list to zero only because opening set
		// translationX to exactly minus that margin.
		ViewPropertyAnimator.animate(mLeftListview).translationXBy(getDimens(R.dimen.circle_more_marginleft))
		.setDuration(animaTime)
		.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				
			}
		});
		for(int i=0;i<mLeftList.size();i++){
			View v=mLeftListview.getChildAt(i);
			if(v!=null){
				AnimatorSet set = new AnimatorSet();
				// The introduction of each visible row fades back from 0 through 0.4 to full
				// opacity.
				set.playTogether(
						ObjectAnimator.ofFloat(v.findViewById(R.id.adapter_circle_more_left_introduction),"alpha",0,0.4f,1)
			    );
				set.setDuration(animaTime).start();
			}
		}
		// The background goes back from light grey to white, the reverse of the opening colour
		// fade.
		ValueAnimator colorAnim = ObjectAnimator.ofInt(mLeftListview, "backgroundColor", 0xFFF2F2F2, 0xFFffffff);
		colorAnim.setDuration(animationTime);
		colorAnim.setEvaluator(new ArgbEvaluator());
		colorAnim.start();
		ViewPropertyAnimator.animate(mRightListview).
		translationXBy(HFUtil.getScreenResolutionWidth())
		.setDuration(animaTime)
		.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The circle list is hidden only after it has slid out; the selection is then set
				// to -1 and the rows are redrawn.
				mRightListview.setVisibility(View.GONE);
				mLeftAdapter.setBcakStatus(-1);
				mLeftAdapter.notifyDataSetChanged();
				
			}
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
		// Set right away rather than at animation end, so a tap during the closing slide already
		// takes the opening branch.
		leftStatus=true;
	}

}

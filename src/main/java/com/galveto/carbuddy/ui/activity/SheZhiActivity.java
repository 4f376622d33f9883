/*
 * Shows the settings screen, with the user's nickname and head image in a zooming list header and
 * list rows that open further screens. On every resume the stored uid is read and the profile is
 * fetched. The first entry of the reply fills the name and the avatar, and the avatar falls back
 * to a preference URL or a default image. The logout button sends a logout request for the same
 * uid. On success it clears the saved login data, broadcasts the change and closes. Both requests
 * share one handler field, so onDestroy cancels whichever one is tracked last.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.SheZhiAdapter;
import com.galveto.carbuddy.bean.WoDeGeRenZhongXinBean;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.minetool.PullToZoomListViewEx;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SheZhiActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private PullToZoomListViewEx listView;
	private SheZhiAdapter adapter;
	private TextView userName;
	/**
	 * Preference store used for the uid, the fallback icon URL and the reset done on logout.
	 */
	private MyPerference mp;
	private String TAG=DengLuActivity.class.getSimpleName();
	private Button but_tuichu;
	private RoundImageView img_head;
	/**
	 * Current user id; it is refreshed on every resume and reused by logout.
	 */
	private int uid;
	/**
	 * One handler slot shared by the profile load and the logout request, so starting either one
	 * cancels the other if it is still tracked.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("\u8bbe\u7f6e");
		initwidget();
	}
	public void initwidget(){
		mp=new MyPerference(this);
		img_head=(RoundImageView) findViewById(R.id.iv_user_head);
		but_tuichu=(Button) findViewById(R.id.shezhi_but_tuichu);
		but_tuichu.setOnClickListener(this);
		listView = (PullToZoomListViewEx) findViewById(R.id.listview);
		adapter=new SheZhiAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		userName = (TextView) findViewById(R.id.activity_mine_nodenglu);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenWidth = metrics.widthPixels;
		// The zoom header takes the full screen width and a height of 7/16 of it: a
		// 1080-pixel-wide screen gives 1080 / 16 * 7 = 472.5, cast down to 472.
		AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(mScreenWidth,
				(int) (7.0F * (mScreenWidth / 16.0F)));
		listView.setHeaderLayoutParams(headerParams);
		// Registers this activity's onItemClick, which opens screens by position, after the empty
		// anonymous listener above.
		listView.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The profile is reloaded on each resume so that changes made on other screens show on
		// return; -1 is used when no uid has been stored.
		uid = mp.getInt("uid", -1);
		initgerenzhongxin(uid);
	}
	public void img_click(View v){
		startActivity(new Intent(this,GeRenActivity.class));
	}
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_mine_shezhi;
	}
	public void initgerenzhongxin(int id){
		APIClient.wodegerenzongxin(id, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getSelectTopicsAsynHandlers != null)
					getSelectTopicsAsynHandlers.cancle();
				getSelectTopicsAsynHandlers = this;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					// The reply is parsed as a JSON array, and only its first element is used.
					List<WoDeGeRenZhongXinBean> list = gson.fromJson(content, new TypeToken<List<WoDeGeRenZhongXinBean>>() {
					}.getType());
					// An empty list makes get(0) throw, which the catch below logs, leaving the
					// name and avatar unchanged.
					if (EmptyUtil.isEmpty(list.get(0).getNickName()) == false){
						userName.setText(list.get(0).getNickName());
					} 	
					if (EmptyUtil.isEmpty(list.get(0).getHeadimg()) == false) {
						String headUrll = list.get(0).getHeadimg();							
						if (headUrll.contains("http://")){
							ImageLoader.getInstance().displayImage(headUrll, img_head);
						} else {
							HttpClientConfig.finalBitmap(headUrll, img_head);
						}
					} else {
					   // With no head image from the server, the icon URL saved in preferences is
					   // tried with the same routing. The default avatar is shown when that is
					   // empty too.
					   String myHeadUrl = mp.getString("iconUrl", "");
					   if (EmptyUtil.isEmpty(myHeadUrl)){
						   img_head.setImageResource(R.drawable.mine_touxiang);
					   } else {
						   if (myHeadUrl.contains("http://")){
							   ImageLoader.getInstance().displayImage(myHeadUrl, img_head);
						   } else {
							   HttpClientConfig.finalBitmap(myHeadUrl, img_head);
						   }
					   }
					} 
			} catch (Exception e) {
					Log.e(TAG,"\u6570\u636e\u683c\u5f0f\u5f02\u5e38:"+e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failures show the data format message, and the views keep their previous
				// content.
				showToast(R.string.data_format_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消网络请求
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions 1 to 4 each open one screen; position 0 and any other position do nothing.
		switch (arg2) {
		case 1:
			Intent intent = new Intent(this,FenXiangActivity.class);
			startActivity(intent);
			break;
		case 2:
			Intent intent2 = new Intent(this,TuCaoActivity.class);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(this,XieYiActivity.class);
			startActivity(intent3);
			break; 
		case 4:
			Intent intent4 = new Intent(this,GuanYuWoMen.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Only the logout button registers this listener, so any click here starts logout for the
		// current uid.
		initTuiChu(uid);
	}
	private void initTuiChu(int userId){
		APIClient.tuichudenglu(userId, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getSelectTopicsAsynHandlers != null)
					getSelectTopicsAsynHandlers.cancle();
				    // Takes over the slot shared with the profile load, cancelling that load if it
				    // is still tracked.
				    getSelectTopicsAsynHandlers = this;
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Gson gson = new Gson();
					BaseResponse fromJson = gson.fromJson(content, BaseResponse.class);
					// On resultCode 0 the saved password is cleared and uid set to 0 before
					// MyPerference.setUserInfo(mp) runs, so it sees the logged-out values. Then a
					// "circle_action" broadcast carrying CIRCLE_LOGIN is sent and the screen
					// closes.
					if (fromJson.getResultCode() == 0) {
						mp.saveString("passWord", null);
						mp.saveInt("uid", 0);
						MyPerference.setUserInfo(mp);
						showMessage("\u9000\u51fa\u767b\u5f55\u6210\u529f\uff01");
						Intent intent = new Intent("circle_action");
					    intent.putExtra("circle_buttion_id", Constants.CIRCLE_LOGIN);
						sendBroadcast(intent);
						finish();
					} else
						showMessage("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff01");
				} catch (Exception e) {
					// Parse errors are only logged; no message is shown and the screen stays open.
					Log.e(TAG,"\u6570\u636e\u683c\u5f0f\u5f02\u5e38:"+e.getMessage());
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
	};
}

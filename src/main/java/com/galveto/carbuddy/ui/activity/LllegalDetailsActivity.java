/*
 * Shows the traffic-violation records of one car in one city. On creation the screen reads a
 * six-entry string array from the intent, shows the city and title, and requests records through
 * APIClient.getWeiZhang. The response is parsed twice: first as a BaseResponse to check its result
 * code, then as QueryWeiZhangOneBean to fill the list or show the empty message. The field
 * getSelectTopicsAsynHandlers holds the newest request's handler, so a new request calls cancle on
 * the older one and onDestroy does the same.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.WeiZhangXQAdapter;
import com.galveto.carbuddy.bean.QueryWeiZhangOneBean;
import com.galveto.carbuddy.bean.QueryWeiZhangThreeBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class LllegalDetailsActivity extends BaseActivity {
	private ListView lv;
	private TextView address,weizhangnum,nomessage;
	private String city_name;
	private WeiZhangXQAdapter adapter;
	private MyPerference mp;
	private int uid;
	private  String TAG = LllegalDetailsActivity.class.getSimpleName();
	/**
	 * Handler of the request in flight; set in onPreExecute, used by the next request and by
	 * onDestroy, and null before any request and after destruction.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initwidget();
	}

	private void initwidget() {
		lv = (ListView) findViewById(R.id.activity_weizhangxiangqing);
		// A ColorDrawable of 0 is fully transparent, so pressed rows get no highlight.
		lv.setSelector(new ColorDrawable(0));
		nomessage = (TextView) findViewById(R.id.activity_weizhangxiangqing_tv_nomessage);
		address = (TextView) findViewById(R.id.activity_weizhagnxiangqing_tv_address);
		weizhangnum = (TextView) findViewById(R.id.activity_weizhangxiangqing_tv_weizhangnum);
		adapter=new WeiZhangXQAdapter(LllegalDetailsActivity.this);
		mp=new MyPerference(this);
		// Falls back to -1 when no uid is stored, and that value is sent as the user id.
		uid = mp.getInt("uid", -1);
		Intent intent = getIntent();
		// Entries are read by position: 0 car id, 1 the chepai value (also the title), 2 city name
		// and location, 3 cjh, 4 citycode, 5 nickname; an array shorter than six throws here.
		String[] messageitem = intent.getStringArrayExtra("messageitem");
		city_name = messageitem[2];
		initMessageWeiZhang(messageitem[0], messageitem[1], uid,
				messageitem[2], messageitem[3], messageitem[4], messageitem[5]);
		address.setText(city_name);
		initNavigationBar(messageitem[1]);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_weizhangxiangqing;
	}

	public void initMessageWeiZhang(String carid, String chepai, int userid,
			String location, String cjh, String citycode,String nickname) {
		APIClient.getWeiZhang(carid, chepai, userid, location, cjh, citycode,nickname,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Calls cancle on an earlier handler before this one takes the slot, so
						// only the newest response is kept.
						if (getSelectTopicsAsynHandlers != null) {
							getSelectTopicsAsynHandlers.cancle();
						}
						getSelectTopicsAsynHandlers = this;
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							BaseResponse list = new Gson().fromJson(
									content.toString(), BaseResponse.class);
							// A result code of 1 only shows the server's message as a toast, and
							// the list and counters keep their previous state.
							if(list.getResultCode() == 1){
								showToast(list.getResultMessage());
							}else{
							QueryWeiZhangOneBean mList = new Gson().fromJson(content.toString(), QueryWeiZhangOneBean.class);
							if(mList.getResult().getLists().size()!=0){//有违章记录
								lv.setVisibility(View.VISIBLE);
								nomessage.setVisibility(View.GONE);
							// Records are copied into a new list before handing them to the
							// adapter; with 3 records the counter reads 共3条违章.
							List<QueryWeiZhangThreeBean> mWeiZhangThreeBean=new ArrayList<QueryWeiZhangThreeBean>();
							for (int i = 0; i < mList.getResult().getLists().size(); i++) {
								mWeiZhangThreeBean.add(mList.getResult().getLists().get(i));
							}
							weizhangnum.setText("共"+mList.getResult().getLists().size()+"条违章");
							lv.setAdapter(adapter);
							adapter.addAllDataAndNorify(mWeiZhangThreeBean);
							}else{//没有违章记录
								lv.setVisibility(View.GONE);
								nomessage.setVisibility(View.VISIBLE);
								weizhangnum.setText("共0条违章");
								showToast("您在该城市没有违章记录！");
							}
							}
						} catch (Exception e) {
							Log.e(TAG, "数据格式异常:" + e.getMessage());

						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i("gxx", "" + content);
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
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}
}

/*
 * Shows the violation records for one car passed in through the intent. initwidget reads a string
 * array under the key "kl" and uses its elements, with the stored uid, as the request arguments.
 * It sets the city text and the title from the same array before the response arrives. The
 * response handler either fills the ListView through WeiZhangXQAdapter or shows the no-record
 * view. onDestroy calls cancle() on the handler tracked in getSelectTopicsAsynHandlers and clears
 * the field.
 */
package com.galveto.carbuddy.ui.activity;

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

public class WeiGuiXiangQingActivity extends BaseActivity {
	
	private String TAG=WeiGuiXiangQingActivity.class.getSimpleName();
	private ListView lv;
	private TextView nomessage;
	private MyPerference mp;
	private int uid;
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	private WeiZhangXQAdapter adapter;
	private TextView address;
	private TextView weizhangnum;
	private String city_name;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initwidget();
	}
	
	private void initwidget() {
		
		lv=(ListView) findViewById(R.id.activity_weizhangxiangqing);
		// A transparent selector, so pressed rows draw no highlight.
		lv.setSelector(new ColorDrawable(0));
		
		nomessage=(TextView) this.findViewById(R.id.activity_weizhangxiangqing_tv_nomessage);
		address=(TextView) this.findViewById(R.id.activity_weizhagnxiangqing_tv_address);
		
		weizhangnum=(TextView) this.findViewById(R.id.activity_weizhangxiangqing_tv_weizhangnum);
		adapter=new WeiZhangXQAdapter(this);
		
		mp=new MyPerference(this);
		
		// -1 when no uid has been stored.
		uid=mp.getInt("uid", -1);
		
		// Index order is fixed: 0 carid, 1 chepai (also the title), 2 location (also shown as the
		// city), 3 cjh, 4 citycode, 5 nickname. A missing extra or fewer than six elements throws
		// here, before any request is sent.
		String[] carInfo=getIntent().getStringArrayExtra("kl");
		
		city_name=carInfo[2];
		
		
		initMessageWeiZhang(carInfo[0],carInfo[1],uid,carInfo[2],carInfo[3],carInfo[4],carInfo[5]);
		address.setText(city_name);
		initNavigationBar(carInfo[1]);
	

	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_weizhangxiangqing;
	}


	/**
	 * 查询违章信息
	 * @param carid
	 * @param chepai
	 * @param userid
	 * @param location
	 * @param cjh
	 */
	public void initMessageWeiZhang( String carid,String chepai,int userid,String location,String cjh,String citycode,String nickname)
	{
		APIClient.getWeiZhang(carid, chepai, userid, location, cjh,citycode,nickname, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (getSelectTopicsAsynHandlers != null) {
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);

				try {
					Log.i("wzcx" ,response) ;
					
					Gson gson = new Gson();
					BaseResponse mList = gson.fromJson(response,BaseResponse.class);
					
					// Result code 1 shows the server's own message; any other code is parsed again
					// as QueryWeiZhangOneBean.
					if (mList.getResultCode() == 1) {
						showToast(mList.getResultMessage());

					} else
					{
						QueryWeiZhangOneBean mList2 = gson.fromJson(response,QueryWeiZhangOneBean.class);
						
						// A null result or list throws and is only logged, which leaves the views
						// unchanged.
						if(  mList2.getResult().getLists().size()!=0)
						{
							lv.setVisibility(View.VISIBLE);
							nomessage.setVisibility(View.GONE);
							// Items are copied into a new list before the adapter receives them;
							// the count text uses the same size, so 3 items give "共3条违章".
							List<QueryWeiZhangThreeBean> replaceList = new ArrayList<QueryWeiZhangThreeBean>();
							for (int i = 0; i < mList2.getResult().getLists().size(); i++) {
								replaceList.add(mList2.getResult().getLists().get(i));
							}
							weizhangnum.setText("共"+mList2.getResult().getLists().size()+"条违章");
							lv.setAdapter(adapter);
							adapter.addAllDataAndNorify(replaceList);
							
						}
						else
						{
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
				// Failures only log, so the list and the no-record view keep their layout state.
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
		// The field is cleared after cancle(), so the destroyed activity no longer references the
		// handler.
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}

	}
}

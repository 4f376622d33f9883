/*
 * Lists cities fetched from the server, and when one is tapped, saves that city's fields to
 * preferences and moves on to AddCarActivity. The intent extra "jgg" is passed unchanged to
 * APIClient.getCity. The parsed result both feeds the adapter and is kept in city_list for the tap
 * handler. The back button opens ShengFenActivity rather than only closing this screen.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.CityMessageAdapter;
import com.galveto.carbuddy.bean.CityBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class CityMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	
	/**
	 * Set only by a successful parse; item taps read from it by position.
	 */
	private List<CityBean> city_list;
    private String TAG = CityMessageActivity.class.getSimpleName();
    private CityMessageAdapter adapter;
    private ListView lv;
    private ImageButton imgBack;
    /**
     * Latest city request handler. It gets cancle when a newer request starts or when the activity
     * is destroyed.
     */
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
    private MyPerference mp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("城市");
		initwidget();
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_fortools;
	}
	
	
	
	private void initwidget() {
		imgBack=(ImageButton) findViewById(R.id.nav_back);
		imgBack.setOnClickListener(this);
        lv=(ListView) findViewById(R.id.activity_guid_lv);
        adapter=new CityMessageAdapter(this);
        // A missing extra gives null, which is passed on as the status argument.
        String jgg=getIntent().getStringExtra("jgg");
        initCity(jgg);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
	}
    public void  initCity(String status){
    	APIClient.getCity(status, new AsyncHttpResponseHandler(){
    		@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs cancle on any earlier city request before this one is stored.
				if (getSelectTopicsAsynHandlers != null) {
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson json = new Gson();
				
					try {
						// On a parse error, the toast shows and the adapter gets nothing new.
						city_list=json.fromJson(content, new TypeToken<List<CityBean>>(){}.getType());
						adapter.addAllDataAndNorify(city_list);
					} catch (Exception e) {
						 Log.e(TAG, "数据格式异常:" + e.getMessage());
						 showToast(R.string.data_format_error);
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
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes city_list directly, so the adapter must show that list in the same
		// order with no header rows.
		mp=new MyPerference(this);
	    mp.saveString("classa", city_list.get(position).getClassa());
		mp.saveString("engine", city_list.get(position).getEngine());
		mp.saveString("engineno", city_list.get(position).getEngineno());
		mp.saveString("city", city_list.get(position).getLsprefix());
		mp.saveString("frameno", city_list.get(position).getFrameno());
		mp.saveString("city_code", city_list.get(position).getMark());
		// finish takes this picker off the back stack, so going back from AddCarActivity does not
		// return here.
		startActivity(new Intent(this, AddCarActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, ShengFenActivity.class));
		finish();
	}
    
   
}

/*
 * Shows the disability assessment list: onCreate requests items of type WEB_GET through
 * APIClient.getAccidentDetail, and the reply is parsed into mList and handed to the ManagerAdapter
 * behind the ListView. A tap on the first or second row joins that item's title and content and
 * opens DisabledTopActivity or DisabledDownActivity with the text as an extra.
 * getSelectTopicsAsynHandlers holds the running request so onDestroy can cancel it.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.ManagerAdapter;
import com.galveto.carbuddy.bean.GuidBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 伤残鉴定
 * 
 */
public class DisabledActivity extends BaseActivity implements
	AdapterView.OnItemClickListener {
    private String TAG = DisabledActivity.class.getSimpleName();
    private static int WEB_GET = 4;
    private ListView lv;
    private ManagerAdapter adapter;
    /**
     * Stays null until a successful reply is parsed, and onItemClick reads entries 0 and 1 from
     * it.
     */
    private List<GuidBean> mList;
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	initNavigationBar("伤残鉴定");
	lv = (ListView) findViewById(R.id.activity_guid_lv);
	adapter = new ManagerAdapter(this);
	// The adapter is created before the request starts, so a fast reply always has an adapter to
	// fill.
	initdatas(WEB_GET);
	lv.setAdapter(adapter);
	lv.setOnItemClickListener(this);
    }

    private void initdatas(final int type) {
	APIClient.getAccidentDetail(type, new AsyncHttpResponseHandler() {
	    @Override
	    public void onStart() {
		super.onStart();
	    }

	    @Override
	    protected void onPreExecute() {
		super.onPreExecute();
		// Cancels an earlier request of this screen before this one is tracked.
		if (getSelectTopicsAsynHandlers != null) {
		    getSelectTopicsAsynHandlers.cancle();
		}
		getSelectTopicsAsynHandlers = this;
	    }

	    @Override
	    public void onSuccess(int arg0, String content) {
		super.onSuccess(arg0, content);
		Gson gson = new Gson();
		try {
		    // The reply must be a JSON array of GuidBean objects; anything else is caught and
		    // logged, leaving the list as it was.
		    mList = gson.fromJson(content,
			    new TypeToken<List<GuidBean>>() {
			    }.getType());
		    adapter.addAllDataAndNorify(mList);
		} catch (Exception e) {
		    Log.e(TAG, "数据格式异常:" + e.getMessage());
		}
	    }

	    @Override
	    public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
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
    protected int getContentViewResId() {

	return R.layout.activity_fortools;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	// Only positions 0 and 1 open a detail screen, and each uses its own extra key, "disabled_top"
	// or "disabled_down".
	switch (arg2) {
	case 0:
	    Intent intent01 = new Intent();
	    // Title and content are joined by two CRLF pairs, e.g. title "A" and content "B" give
	    // "A\r\n\r\nB".
	    String msg_top = mList.get(0).getTitle()+"\r\n"+"\r\n"+mList.get(0).getContent();
	    intent01.putExtra("disabled_top", msg_top);
	    intent01.setClass(this, DisabledTopActivity.class);
	    startActivity(intent01);
	    break;
	case 1:
	    Intent intent02 = new Intent();
	    String msg_down = mList.get(1).getTitle()+"\r\n"+"\r\n"+ mList.get(1).getContent();
	    Log.i("01", mList.get(1).getContent());
	    intent02.putExtra("disabled_down", msg_down);
	    intent02.setClass(this, DisabledDownActivity.class);
	    startActivity(intent02);
	    break;
	default:
	    break;
	}

    }

}

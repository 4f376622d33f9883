/*
 * Shows a list of scene-protection entries fetched from the server and opens one of two detail
 * screens for the first two rows. onCreate builds the adapter, starts the request through
 * initdatas and wires up the list. The response handler parses a JSON array into mList and fills
 * the adapter, and onItemClick later reads mList by position. The handler of the running request
 * is kept in getSelectTopicsAsynHandlers so that a new request or onDestroy can cancel it.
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
 * 保护现场
 */
public class ProjectActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private String TAG = ProjectActivity.class.getSimpleName();

    private ListView lv;

    private ManagerAdapter adapter;

    /**
     * Passed as the flag to APIClient.getAccidentDetail; RescueActivity passes 1 to the same call.
     */
    private static int WEB_GET = 3;

    /**
     * Holds the handler of the latest request; it is set in onPreExecute and cancelled in
     * onDestroy.
     */
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;

    /**
     * Null until a response parses; onItemClick reads titles and content from it by index.
     */
    private List<GuidBean> mList;

    /**
     * One Intent is reused by every click, so extras put there by an earlier click stay on it.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavigationBar("保护现场");
        lv = (ListView) findViewById(R.id.activity_guid_lv);
        // The adapter must exist before initdatas runs, because the success callback writes into
        // it.
        adapter = new ManagerAdapter(this);
        initdatas(WEB_GET);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    private void initdatas(int flag) {
        APIClient.getAccidentDetail(flag,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Cancels an earlier request that is still tracked, then records this one
                        // so onDestroy can cancel it.
                        if (null != getSelectTopicsAsynHandlers) {
                            getSelectTopicsAsynHandlers.cancle();
                        }
                        getSelectTopicsAsynHandlers = this;
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Gson gson = new Gson();
                        try {
                            // Expects the body to be a JSON array of GuidBean objects; a malformed
                            // body throws inside the try and is only logged, leaving the adapter
                            // unchanged.
                            mList = gson
                                    .fromJson(
                                            content,
                                            new TypeToken<List<GuidBean>>() {
                                            }.getType());
                            adapter.addAllDataAndNorify(mList);
                        } catch (Exception e) {
                            Log.e(TAG, "数据格式异常:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Shows the data format error string on any request failure and logs the
                        // response body.
                        showToast(R.string.data_format_error);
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

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_fortools;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only rows 0 and 1 open a screen, and other positions do nothing. Each case joins the
        // row's title and content with two CRLF pairs and sends the text under the key that the
        // target screen reads.
        switch (position) {
            case 0:
                String msg_top = mList.get(0).getTitle() + "\r\n" + "\r\n" + mList.get(0).getContent();
                intent.putExtra("project_top", msg_top);
                intent.setClass(this, ProjectTopActivity.class);
                startActivity(intent);
                break;
            case 1:
                String msg_down = mList.get(1).getTitle() + "\r\n" + "\r\n" + mList.get(1).getContent();
                intent.putExtra("project_down", msg_down);
                intent.setClass(this, ProjectDownActivity.class);
                startActivity(intent);
                break;
        }

    }
}

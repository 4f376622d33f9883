/*
 * Lists emergency-rescue contacts from the server and offers to dial the tapped entry. onCreate
 * creates the adapter and requests the list through initdatas, whose handler parses a JSON array
 * into mList and fills the adapter. Tapping a row shows a dialog with the entry's phone number;
 * confirming checks the SIM with isCanUseSim and starts a direct call. The running request's
 * handler is kept so that a new request or onDestroy can cancel it.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.RescueAdapter;
import com.galveto.carbuddy.bean.RescueBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.view.AlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 紧急救援
 */
public class RescueActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private String TAG = RescueActivity.class.getSimpleName();
    private ListView lv;

    private RescueAdapter adapter;

    /**
     * Passed as the flag to APIClient.getAccidentDetail; ProjectActivity passes 3 to the same
     * call.
     */
    private static int WEB_GET = 1;

    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;

    /**
     * Null until a response parses; onItemClick and the call button read the tapped entry from it.
     */
    private List<RescueBean> mList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavigationBar("紧急救援");
        lv = (ListView) findViewById(R.id.activity_guid_lv);
        // Created before initdatas, because the success callback writes into it.
        adapter = new RescueAdapter(this);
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
                    // Cancels an earlier request that is still tracked, then records this one so
                    // onDestroy can cancel it.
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
                        // Expects a JSON array of RescueBean objects; a parse error is logged and
                        // the adapter keeps its previous rows.
                        mList = gson.fromJson(content,
                            new TypeToken<List<RescueBean>>(){}.getType());
                        adapter.addAllDataAndNorify(mList);
                    } catch (Exception e) {
                        Log.e(TAG, "数据格式异常:" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Any request failure is reported with the data format error string.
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
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // The dialog message is the tapped entry's phone number as text, and the negative button
        // has an empty handler.
        new AlertDialog(this)
                .builder()
                .setMsg(new StringBuilder(
                        String.valueOf(mList.get(position).getTel()))
                        .toString())
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loop acts only when i equals position, so the call is attempted once
                        // when position lies inside mList.
                        for (int i = 0; i < mList.size(); i++) {
                            if (i == position) {
                                if (isCanUseSim()) {
                                    // ACTION_CALL dials at once without a dialer confirmation,
                                    // which Android allows only with the CALL_PHONE permission.
                                    Intent intent = new Intent(
                                            "android.intent.action.CALL", Uri
                                            .parse("tel:"
                                                    + mList.get(position)
                                                    .getTel()));
                                    startActivity(intent);
                                } else {
                                    showMessage("请检查sim卡！");
                                }
                            }
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * Returns true only when the SIM state is SIM_STATE_READY. Absent, locked or unknown states
     * give false, and any exception while querying is printed and also gives false.
     */
    public boolean isCanUseSim()
    {
        try
        {
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}

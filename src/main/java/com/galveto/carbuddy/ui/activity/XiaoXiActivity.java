/*
 * Shows a message screen with three tabs that share one ListView and one empty-state TextView, and
 * each tab fetches its own list through APIClient. onCreate reads uid from MyPerference and loads
 * the first tab. onClick reloads the chosen tab and restyles the three tab labels. Each request
 * handler, in onPreExecute, calls cancle() on the handler held in getSelectTopicsAsynHandlers and
 * stores itself there, and onDestroy does the same to that last handler. A response either parses
 * as a BaseResponse, where result code 1 shows the empty text, or is parsed as a JSON array that
 * fills the matching list, adapter and ListView, which onItemClick later reads by position.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.GuanFangXiaoXiAdapter;
import com.galveto.carbuddy.adapter.HuiDaWoAdapter;
import com.galveto.carbuddy.adapter.HuiFuWoAdapter;
import com.galveto.carbuddy.bean.GuanFangXiaoXiBean;
import com.galveto.carbuddy.bean.HuiDaWoBean;
import com.galveto.carbuddy.bean.HuiFuWoBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class XiaoXiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView huifuwo, huidawo, guanfang;
    /**
     * Read once in onCreate from the "uid" preference, 0 when absent, and sent with the reply and
     * answer requests and to the question detail screen.
     */
    private int uid;
    /**
     * Handler of the most recently started request. Each new handler's onPreExecute calls cancle()
     * on the one held here before taking its place, so the field holds at most one handler for all
     * three tabs.
     */
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
    private String TAG = XiaoXiActivity.class.getSimpleName();
    private HuiFuWoAdapter adapter_huifuwo;
    private HuiDaWoAdapter adapter_huidawo;
    /**
     * Assigned in onCreate and again in initwidget, so the instance from initwidget is the one
     * given to the ListView and compared in onItemClick.
     */
    private GuanFangXiaoXiAdapter adapter_guanfangxiaoxi;
    private MyPerference mp;
    /**
     * Rows of the answers tab, read by position in onItemClick for qID; null until this tab's
     * first array response.
     */
    private List<HuiDaWoBean> hdw_list;
    private TextView tv_huifuwo;
    private ListView lv_huifuwo;
    /**
     * Rows of the replies tab, read by position for relationid; null until an array response
     * arrives.
     */
    private List<HuiFuWoBean> list;
    /**
     * Page number sent with every replies request; nothing in this class changes it from 1.
     */
    private int startPager = 1;
    /**
     * Rows of the official-message tab, read by position for mId.
     */
    private List<GuanFangXiaoXiBean> mList;
    /**
     * Last tab chosen in onClick: 1 replies, 2 answers, 3 official messages.
     */
    private int start = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBar("消息");
        adapter_guanfangxiaoxi = new GuanFangXiaoXiAdapter(this);
        mp = new MyPerference(this);
        // A missing preference yields 0, which is then sent to the requests unchanged.
        uid = mp.getInt("uid", 0);
        initwidget();
        // Loads the replies tab first, which matches start's initial value of 1.
        initHuiFuWo(uid, startPager);
    }

    /**
     * Builds the three adapters, finds the tab labels, and makes this activity the click listener
     * for the labels and the list.
     */
    private void initwidget() {
        adapter_huifuwo = new HuiFuWoAdapter(this);
        adapter_huidawo = new HuiDaWoAdapter(this);
        adapter_guanfangxiaoxi = new GuanFangXiaoXiAdapter(this);
        huifuwo = (TextView) findViewById(R.id.activity_mine_xiaoxi_huifuwo);
        huidawo = (TextView) findViewById(R.id.activity_mine_xiaoxi_huidawo);
        guanfang = (TextView) findViewById(R.id.activity_mine_xiaoxi_guanfangxiao);
        huifuwo.setOnClickListener(this);
        huidawo.setOnClickListener(this);
        guanfang.setOnClickListener(this);
        // Empty-state text shared by all tabs; each successful response shows either it or the
        // ListView and hides the other.
        tv_huifuwo = (TextView) findViewById(R.id.activity_xiaoxi_tv);
        // This single ListView serves every tab, so item clicks are resolved through the adapter
        // it shows.
        lv_huifuwo = (ListView) findViewById(R.id.xiaoxi_listview);
        lv_huifuwo.setOnItemClickListener(this);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_mine_xiaoxi;
    }

    /**
     * Every tab click starts a new request, even for the tab already shown. The chosen label gets
     * its bkc drawable and white text, and the other two get their bkl drawable and #007aff text.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_mine_xiaoxi_huifuwo:
                // start names the tab just chosen; item taps follow the list the ListView shows.
                start = 1;
                // Always asks for page startPager, so coming back to this tab reloads the same
                // page.
                initHuiFuWo(uid, startPager);
                huifuwo.setBackgroundResource(R.drawable.textview_bkc_left);
                huifuwo.setTextColor(Color.WHITE);
                huidawo.setBackgroundResource(R.drawable.textview_bkl_mid);
                huidawo.setTextColor(Color.parseColor("#007aff"));
                guanfang.setBackgroundResource(R.drawable.textview_bkl_right);
                guanfang.setTextColor(Color.parseColor("#007aff"));
                break;
            case R.id.activity_mine_xiaoxi_huidawo:
                start = 2;
                initHuiDaWo(uid);
                huifuwo.setBackgroundResource(R.drawable.textview_bkl_left);
                huifuwo.setTextColor(Color.parseColor("#007aff"));
                huidawo.setBackgroundResource(R.drawable.textview_bkc_mid);
                huidawo.setTextColor(Color.WHITE);
                guanfang.setBackgroundResource(R.drawable.textview_bkl_right);
                guanfang.setTextColor(Color.parseColor("#007aff"));
                break;
            case R.id.activity_mine_xiaoxi_guanfangxiao:
                start = 3;
                initGuanFangXiaoXi();
                huifuwo.setBackgroundResource(R.drawable.textview_bkl_left);
                huifuwo.setTextColor(Color.parseColor("#007aff"));
                huidawo.setBackgroundResource(R.drawable.textview_bkl_mid);
                huidawo.setTextColor(Color.parseColor("#007aff"));
                guanfang.setBackgroundResource(R.drawable.textview_bkc_right);
                guanfang.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Fetches official messages with no uid, unlike the other two tabs.
     */
    private void initGuanFangXiaoXi() {
        APIClient.guanfangxiaoxi(new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Only the latest request is kept. The previous handler, whichever tab it belongs
                // to, gets cancle() before this one is recorded.
                if (getSelectTopicsAsynHandlers != null) {
                    getSelectTopicsAsynHandlers.cancle();
                }
                getSelectTopicsAsynHandlers = this;
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);

                // A list response fails to parse as BaseResponse and is handled in the catch
                try {
                    BaseResponse message = new Gson().fromJson(response, BaseResponse.class);
                    // Code 1 means no messages, so the list is hidden and the empty text shown.
                    // Any other code only shows a toast and leaves the views as they were; for
                    // example, code 0 changes nothing on screen.
                    if (message.getResultCode() == 1) {
                        tv_huifuwo.setVisibility(View.VISIBLE);
                        lv_huifuwo.setVisibility(View.GONE);
                        tv_huifuwo.setText("没有任何官方消息~");
                    } else {
                        showToast("网络请求异常！");
                    }
                } catch (Exception e) {
                    // The views are switched before the array parse. If that parse also fails, the
                    // ListView stays visible with whatever adapter it already had.
                    tv_huifuwo.setVisibility(View.GONE);
                    lv_huifuwo.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    try {
                        mList = gson.fromJson(response, new TypeToken< List<GuanFangXiaoXiBean>>() {
                        }.getType());
                        // refresh runs before setAdapter, so the adapter already holds mList when
                        // the ListView asks for rows. setAdapter also makes this adapter the one
                        // onItemClick matches.
                        adapter_guanfangxiaoxi.refresh(mList);
                        lv_huifuwo.setAdapter(adapter_guanfangxiaoxi);
                    } catch (Exception e1) {
                        Log.e(TAG, "数据格式异常:" + e.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A transport failure shows the data-format message and leaves lists and views
                // unchanged.
                showToast(R.string.data_format_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    /**
     * Same flow as initGuanFangXiaoXi, but it sends uid and fills hdw_list and adapter_huidawo.
     */
    private void initHuiDaWo(int uid) {
        APIClient.huidawo(uid, new AsyncHttpResponseHandler() {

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

                // A list response fails to parse as BaseResponse and is handled in the catch
                try {
                    BaseResponse message = new Gson().fromJson(response, BaseResponse.class);
                    if (message.getResultCode() == 1) {
                        tv_huifuwo.setVisibility(View.VISIBLE);
                        lv_huifuwo.setVisibility(View.GONE);
                        tv_huifuwo.setText("没有任何回答~");
                    } else {
                        showToast("网络请求异常！");
                    }
                } catch (Exception e) {
                    tv_huifuwo.setVisibility(View.GONE);
                    lv_huifuwo.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    try {
                        // hdw_list is replaced only here, so onItemClick reads the rows of this
                        // tab's last array response.
                        hdw_list = gson.fromJson(response, new TypeToken< List<HuiDaWoBean>>() {
                        }.getType());
                        adapter_huidawo.refresh(hdw_list);
                        lv_huifuwo.setAdapter(adapter_huidawo);
                    } catch (Exception e1) {
                        Log.e(TAG, "数据格式异常:" + e1.getMessage());
                    }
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

            ;
        });
    }

    /**
     * Same flow again, sending uid and page and filling list and adapter_huifuwo.
     */
    private void initHuiFuWo(int uid, int page) {
        APIClient.huifuwo(uid, page, new AsyncHttpResponseHandler() {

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

                // A list response fails to parse as BaseResponse and is handled in the catch
                try {
                    BaseResponse message = new Gson().fromJson(response, BaseResponse.class);
                    if (message.getResultCode() == 1) {
                        tv_huifuwo.setVisibility(View.VISIBLE);
                        lv_huifuwo.setVisibility(View.GONE);
                        tv_huifuwo.setText("没有任何回复~");
                    } else {
                        showToast("网络请求异常！");
                    }
                } catch (Exception e) {
                    tv_huifuwo.setVisibility(View.GONE);
                    lv_huifuwo.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    try {
                        list = gson.fromJson(response, new TypeToken< List<HuiFuWoBean>>() {}.getType());
                        adapter_huifuwo.refresh(list);
                        lv_huifuwo.setAdapter(adapter_huifuwo);
                    } catch (Exception e1) {
                        Log.e(TAG, "数据格式异常:" + e1.getMessage());
                    }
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

            ;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls cancle() on the latest handler and drops the reference this activity held.
        if (getSelectTopicsAsynHandlers != null) {
            getSelectTopicsAsynHandlers.cancle();
            getSelectTopicsAsynHandlers = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position belongs to the list whose adapter the ListView shows. Each list is filled only
        // when its tab's array response arrives, and that is also when the ListView gets its
        // matching adapter, so until then a tap opens a row of the tab shown before.
        if (parent.getAdapter() == adapter_huifuwo) {
            Intent intent = new Intent(XiaoXiActivity.this, HuiFuXiangQingActivity.class);
            intent.putExtra("relationid", list.get(position).getRelationid());
            startActivity(intent);
        } else if (parent.getAdapter() == adapter_huidawo) {
            // The question screen receives the row's qID, the viewer's uid, and empty nickName and
            // headImg extras.
            Intent intent = new Intent();
            intent.putExtra("nickName", "");
            intent.putExtra("qId", hdw_list.get(position).getqID());
            intent.putExtra("uId", uid);
            intent.putExtra("headImg", "");
            intent.setClass(XiaoXiActivity.this, QuestionDetailsActivity.class);
            startActivity(intent);
        } else if (parent.getAdapter() == adapter_guanfangxiaoxi) {
            Intent intent = new Intent(XiaoXiActivity.this, GuanFangMessageActivity.class);
            // The row's mId is passed under the key "gfxx".
            intent.putExtra("gfxx",mList.get(position).getmId());
            startActivity(intent);
        }
    }

}

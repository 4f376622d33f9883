/*
 * Shows the logged-in user's questions or answers in one paged list with two tabs. onCreate reads
 * the user id, starts loading page 1 of questions, then after a half-second pause posts a message
 * whose handler fetches page 1 of answers only to fill the answers count label. Tab clicks reset
 * the page counter and call inittiwen or inithuida, and the list's load-more callback calls
 * whichever one matches flagnum with the current startPager. Both list loaders write into the same
 * allList, startPager and request slot, so only one tab's data is held at a time.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.WoDeTiWen;
import com.galveto.carbuddy.bean.WoDeWenDaBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class WoDeWenDa extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyListView.OnLoadMoreListener, MyListView.OnRefreshListener {

    private String TAG = WoDeWenDa.class.getSimpleName();
    private MyPerference mp;
    private int uid;// 登录用户id
    private LinearLayout guanzhu, fensi;
    private TextView guanzhu_title, guanzhu_num;
    private TextView fensi_title, fensi_num, tv_msg;
    private MyListView listview;
    /**
     * Next page to request, shared by both tabs. It is advanced only after a non-empty page
     * arrives and is reset to 1 on a tab switch.
     */
    private int startPager = 1;
    private WoDeTiWen adapter;
    /**
     * Request slot shared by inittiwen and inithuida, so starting one tab's request cancels the
     * other tab's pending one.
     */
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
    private AsyncHttpResponseHandler getHuiDaNumHandler;
    /**
     * Type codes passed to the server as qId: 0 asks for questions, 1 for answers.
     */
    private final int num_tiwen = 0, num_huida = 1;
    /**
     * Active tab: 1 for questions, 2 for answers. It picks the loader in onLoadMore.
     */
    private int flagnum = 1;
    /**
     * Running count of question items loaded so far. In onClick it is also the guard that decides
     * whether tapping the questions tab reloads.
     */
    private int firstNumTW;
    private int firstNumHD;
    /**
     * Single backing list for the adapter, holding the items of whichever tab loaded last.
     */
    private List<WoDeWenDaBean> allList = new ArrayList<WoDeWenDaBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBar("我的问答");
        mp = new MyPerference(this);
        // Falls back to -1 when no uid is stored, and that value is sent to the server unchanged.
        uid = mp.getInt("uid", -1);
        initwidget();
        inittiwen(uid, num_tiwen, startPager);
        // Pauses the main thread for 500 ms after the questions request is queued and before the
        // count request is posted.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Only queues the message. The handler runs it on a later pass of the main looper, after
        // onCreate has returned.
        handler.sendEmptyMessage(6);

    }

    /**
     * Created during activity construction, so it uses that thread's looper. It acts only on what
     * == 6 and returns false, leaving the message unclaimed.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 6) {
                inithuidabefore(uid, num_huida, 1);
            }
            return false;
        }
    });

    /**
     * Reuses the two LinearLayouts as the question and answer tabs. The list gets load-more,
     * auto-load and pull-to-refresh, with this activity as every listener, and is given the
     * adapter that later receives allList.
     */
    private void initwidget() {
        guanzhu = (LinearLayout) findViewById(R.id.activity_mine_friend_guanzhus);
        guanzhu_title = (TextView) findViewById(R.id.activity_mine_friend_guanzhu_titles);
        guanzhu_num = (TextView) findViewById(R.id.activity_mine_friend_guanzhu_nums);
        fensi = (LinearLayout) findViewById(R.id.activity_mine_friend_fensis);
        fensi_title = (TextView) findViewById(R.id.activity_mine_friend_fensi_titles);
        fensi_num = (TextView) findViewById(R.id.activity_mine_friend_fensi_nums);
        tv_msg = (TextView) findViewById(R.id.activity_mine_friend_tv);
        listview = (MyListView) findViewById(R.id.essenceList);
        listview.setOnItemClickListener(this);
        guanzhu_title.setText("我的提问");
        fensi_title.setText("我的回答");
        guanzhu.setOnClickListener(this);
        fensi.setOnClickListener(this);
        listview.setCanLoadMore(true);
        listview.setCanRefresh(true);
        listview.setAutoLoadMore(true);
        listview.setOnLoadListener(this);
        listview.setOnRefreshListener(this);
        adapter = new WoDeTiWen(this);
        listview.setAdapter(adapter);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_mine_friend;
    }

    /**
     * 我的提问
     *
     * @param uId       用户id
     * @param qId       类型（0提问，1回答）
     * @param pageIndex 页码
     */
    public void inittiwen(int uId, int qId, int pageIndex) {
        // Requests one page of the user's questions. The callbacks below parse the body, merge it
        // into allList and re-enable or stop load-more.
        APIClient.wodewenda(uId, qId, pageIndex, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Both list loaders share this field. Each new request calls cancle() on whatever
                // handler is stored and then stores itself, so only the newest request is tracked.
                if (getSelectTopicsAsynHandlers != null) {
                    getSelectTopicsAsynHandlers.cancle();
                }
                getSelectTopicsAsynHandlers = this;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Gson throws when asked to read a JSON array as an object. So an object body
                // lands in the empty-state branch, and an array body falls through to the catch,
                // where it is read as the item list.
                try {
                    // 如果返回值可解析为BaseResponse，则表示没有数据
                    BaseResponse bar = new Gson().fromJson(content, BaseResponse.class);
                    tv_msg.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    tv_msg.setText("您还没有提问，快去提问吧~");
                } catch (Exception e) {// 请求到数据，刷新UI
                    // The list parse runs only inside the catch, after the BaseResponse parse has
                    // failed.
                    List<WoDeWenDaBean> testlist = new Gson().fromJson(content, new TypeToken<List<WoDeWenDaBean>>() {
                    }.getType());
                    // An empty page ends paging. The empty-state text shows only for a first page,
                    // where the list may still hold the other tab's items.
                    if (testlist.size() == 0) {
                        listview.onLoadMoreComplete();
                        listview.setCanLoadMore(false);
                        listview.setAutoLoadMore(false);
                        if (startPager == 1) {
                            tv_msg.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            tv_msg.setText("您还没有提问，快去提问吧~");
                        }
                    } else {
                        tv_msg.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        if (startPager == 1) {
                            allList.clear();
                        }
                        allList.addAll(testlist);
                        int size = testlist.size();
                        // The label shows items loaded so far, not a server total. Example: page 1
                        // with 10 items shows "(10)", and a second page of 5 shows "(15)" with
                        // startPager moving 1→2→3.
                        firstNumTW += size;
                        guanzhu_num.setText("(" + firstNumTW + ")");
                        adapter.setList(allList);
                        // Advanced only on a non-empty page, so the next onLoadMore asks for the
                        // following page.
                        startPager++;
                        listview.onLoadMoreComplete();
                        listview.setCanLoadMore(true);
                        listview.setAutoLoadMore(true);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(R.string.data_format_error);
                // startPager is left as it was, so the next load-more retries the same page.
                listview.onLoadMoreComplete();
                listview.setCanLoadMore(true);
                listview.setAutoLoadMore(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * 我的回答数量
     *
     * @param uId       用户id
     * @param qId       类型（0提问，1回答）
     * @param pageIndex 页码
     */
    public void inithuidabefore(int uId, int qId, int pageIndex) {
        // Fetches page 1 of answers only to set the answers count label. It does not touch
        // allList, startPager or firstNumHD.
        APIClient.wodewenda(uId, qId, pageIndex, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The count has its own slot, so it does not cancel the questions loading.
                if (getHuiDaNumHandler != null) {
                    getHuiDaNumHandler.cancle();
                }
                getHuiDaNumHandler = this;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Writes the raw response body to the log under the tag "shuzi".
                Log.i("shuzi", content);
                try {
                    // 如果返回值可解析为BaseResponse，则表示没有数据
                    BaseResponse bar = new Gson().fromJson(content, BaseResponse.class);
                } catch (Exception e) {// 请求到数据，刷新UI
                    List<WoDeWenDaBean> xxlist = new Gson().fromJson(content, new TypeToken<List<WoDeWenDaBean>>() {
                    }.getType());
                    // The label counts the items in page 1 only. Example: 10 answers there gives
                    // "(10)". When the answers tab loads, inithuida overwrites it with firstNumHD.
                    fensi_num.setText("(" + xxlist.size() + ")");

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

    /**
     * 我的回答
     *
     * @param uId       用户id
     * @param qId       类型（0提问，1回答）
     * @param pageIndex 页码
     */
    public void inithuida(int uId, int qId, int pageIndex) {
        // Same flow as inittiwen, but for answers. It uses the same request slot, so it cancels a
        // questions request still in flight.
        APIClient.wodewenda(uId, qId, pageIndex, new AsyncHttpResponseHandler() {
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
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    // 如果返回值可解析为BaseResponse，则表示没有数据
                    BaseResponse bar = new Gson().fromJson(content, BaseResponse.class);
                    tv_msg.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    tv_msg.setText("您还没有回答，快去回答吧~");
                } catch (Exception e) {// 请求到数据，刷新UI
                    List<WoDeWenDaBean> testnlist = new Gson().fromJson(content, new TypeToken<List<WoDeWenDaBean>>() {
                    }.getType());
                    if (testnlist.size() == 0) {
                        listview.onLoadMoreComplete();
                        listview.setCanLoadMore(false);
                        listview.setAutoLoadMore(false);
                        if (startPager == 1) {
                            tv_msg.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            tv_msg.setText("您还没有回答，快去回答吧~");
                        }
                    } else {
                        tv_msg.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        if (startPager == 1) {
                            // Clearing happens here, when the first non-empty page arrives, so the
                            // previous tab's items stay in allList until then.
                            allList.clear();
                        }
                        int size = testnlist.size();
                        // Accumulates per page as in inittiwen. Example: pages of 10 and 4 items
                        // show "(10)" and then "(14)".
                        firstNumHD += size;
                        fensi_num.setText("(" + firstNumHD + ")");
                        allList.addAll(testnlist);
                        adapter.setList(allList);
                        startPager++;
                        listview.onLoadMoreComplete();
                        listview.setCanLoadMore(true);
                        listview.setAutoLoadMore(true);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                listview.onLoadMoreComplete();
                listview.setCanLoadMore(true);
                listview.setAutoLoadMore(true);
                showToast(R.string.data_format_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab reloads only while its own count is 0. Switching sets the other tab's count to
        // 0, so a later tap on the other tab reloads it. Tapping the tab already shown with items
        // loaded does nothing.
        switch (v.getId()) {
            case R.id.activity_mine_friend_guanzhus:
                if (firstNumTW == 0) {
                    flagnum = 1;
                    startPager = 1;
                    // Zeroing the answers count lets a later tap on the answers tab pass its
                    // guard. The label keeps its last text until inithuida writes a new value.
                    firstNumHD = 0;
                    inittiwen(uid, num_tiwen, startPager);
                    // The selected tab gets its "bkc" background and white text, and the other tab
                    // gets "bkl" and "#007aff" text.
                    guanzhu.setBackgroundResource(R.drawable.textview_bkc_left);
                    guanzhu_num.setTextColor(Color.WHITE);
                    guanzhu_title.setTextColor(Color.WHITE);
                    fensi.setBackgroundResource(R.drawable.textview_bkl_right);
                    fensi_title.setTextColor(Color.parseColor("#007aff"));
                    fensi_num.setTextColor(Color.parseColor("#007aff"));
                }
                break;
            case R.id.activity_mine_friend_fensis:
                if (firstNumHD == 0) {
                    flagnum = 2;
                    startPager = 1;
                    // Once the questions count is zeroed, the next questions load restarts its
                    // label from 0.
                    firstNumTW = 0;
                    inithuida(uid, num_huida, startPager);
                    guanzhu.setBackgroundResource(R.drawable.textview_bkl_left);
                    guanzhu_num.setTextColor(Color.parseColor("#007aff"));
                    guanzhu_title.setTextColor(Color.parseColor("#007aff"));
                    fensi.setBackgroundResource(R.drawable.textview_bkc_right);
                    fensi_title.setTextColor(Color.WHITE);
                    fensi_num.setTextColor(Color.WHITE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both branches put the same extras: empty nickName and headImg, the item's qID and the
        // logged-in uid. The detail screen therefore gets the same data whichever tab is shown.
        Intent intent = new Intent();
        if (flagnum == 1) {
            intent.putExtra("nickName", "");
            // The allList index is position minus one, so position 1 opens allList.get(0).
            intent.putExtra("qId", allList.get(position - 1).getqID());
            intent.putExtra("uId", uid);
            intent.putExtra("headImg", "");
        } else if (flagnum == 2) {
            intent.putExtra("nickName", "");
            intent.putExtra("qId", allList.get(position - 1).getqID());
            intent.putExtra("uId", uid);
            intent.putExtra("headImg", "");
        }
        intent.setClass(this, QuestionDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Only ends the list's refresh state. No request is made and allList is unchanged.
        listview.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Picks the loader from flagnum and passes the current startPager. Any value other than 1
        // loads answers.
        if (flagnum == 1) {
            inittiwen(uid, num_tiwen, startPager);
            // 我的提问
        } else {
            inithuida(uid, num_huida, startPager);
            // 我的回答
        }
    }

}

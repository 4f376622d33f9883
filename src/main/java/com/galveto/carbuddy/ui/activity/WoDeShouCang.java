/*
 * Shows the signed-in user's favourites in one list with two tabs, topics and Q&A, and loads them
 * page by page from the server. Topics load first in onCreate, and a posted message then fetches
 * the first Q&A page only to fill the Q&A count label. inithuati and initwenda share one
 * pending-request slot, startPager and the list view, so starting one tab's request cancels the
 * other's. A body that parses as a BaseResponse object ends paging, while a JSON array is the data
 * path. Tab clicks, refresh, load-more and item clicks all branch on the start field.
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
import com.galveto.carbuddy.adapter.HuaTiAdapter;
import com.galveto.carbuddy.adapter.WenDaAdapter;
import com.galveto.carbuddy.bean.HuaTiBean;
import com.galveto.carbuddy.bean.WenDaBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for tab clicks, item clicks, pull-to-refresh and load-more on the
 * MyListView.
 */
public class WoDeShouCang extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyListView.OnLoadMoreListener, MyListView.OnRefreshListener {
    private String TAG = WoDeShouCang.class.getSimpleName();
    /**
     * Holds the latest topics or Q&A page request; each new one cancels the previous request here,
     * and onDestroy cancels what remains.
     */
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
    private AsyncHttpResponseHandler getWenDaNumHandler;
    private LinearLayout guanzhu, fensi;
    private TextView guanzhu_num, guanzhu_title, fensi_num, fensi_title, tv_msg;
    private MyListView listview;
    private MyPerference mp;
    /**
     * Read from preferences with -1 as the default and passed as is to every request and to the
     * Q&A detail screen.
     */
    private int uid;
    /**
     * Next page to request for the current tab. It is reset to 1 on a tab switch and raised only
     * after a page parses as a non-empty list of topics, or any list of Q&A, so a failed request
     * retries the same page.
     */
    private int startPager = 1;
    /**
     * Current tab: 1 means topics and 2 means Q&A. Item clicks, refresh and load-more use it to
     * choose a list.
     */
    private int start = 1;
    private HuaTiAdapter adapter_huati;
    /**
     * The all-lists hold every page loaded so far and back the adapters; the other two keep only
     * the last page received.
     */
    private List<HuaTiBean> allhtList = new ArrayList<>();
    private List<HuaTiBean> htList = new ArrayList<>();
    private WenDaAdapter adapter_wenda;
    private List<WenDaBean> allwdList = new ArrayList<>();
    private List<WenDaBean> wdList = new ArrayList<>();
    /**
     * Running totals of items loaded for each tab and shown in the tab labels. A tab click acts
     * only while that tab's total is 0, and clicking one tab zeroes the other's total so it can be
     * clicked again.
     */
    private int firstNumWD , firstNumHT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBar("我的收藏");
        mp = new MyPerference(WoDeShouCang.this);
        // Reads the uid before any request is made, because every request below uses it.
        uid = mp.getInt("uid", -1);
        initwidget();
        inithuati(uid, startPager);
        // The Q&A count request has its own cancel slot, so it leaves the topics request pending.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The message is handled on the main looper after onCreate returns and starts the Q&A
        // count request.
        handler.sendEmptyMessage(1);
    }

    /**
     * Binds the two tab panels and the list, sets the tab titles, and turns on refresh and
     * automatic load-more. Both adapters are created here, but one is attached only when its tab's
     * data arrives.
     */
    private void initwidget() {
        guanzhu = (LinearLayout) findViewById(R.id
                .activity_mine_friend_guanzhus);
        guanzhu_title = (TextView) findViewById(R.id
                .activity_mine_friend_guanzhu_titles);
        guanzhu_num = (TextView) findViewById(R.id
                .activity_mine_friend_guanzhu_nums);
        fensi = (LinearLayout) findViewById(R.id
                .activity_mine_friend_fensis);
        fensi_title = (TextView) findViewById(R.id
                .activity_mine_friend_fensi_titles);
        fensi_num = (TextView) findViewById(R.id
                .activity_mine_friend_fensi_nums);
        tv_msg = (TextView) findViewById(R.id.activity_mine_friend_tv);
        listview = (MyListView) findViewById(R.id.essenceList);
        guanzhu_title.setText("话题");
        fensi_title.setText("问答");
        guanzhu.setOnClickListener(this);
        fensi.setOnClickListener(this);
        listview.setCanLoadMore(true);
        listview.setCanRefresh(true);
        listview.setAutoLoadMore(true);
        listview.setOnLoadListener(this);
        listview.setOnRefreshListener(this);
        adapter_huati = new HuaTiAdapter(this);
        adapter_wenda = new WenDaAdapter(this);
        listview.setOnItemClickListener(this);

    }


    /**
     * Message 1 is the only case handled, and it fetches page 1 of Q&A just for its count.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                initwendabefore(uid, 1);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_mine_friend;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_mine_friend_guanzhus:
                // Skipped while topics are already loaded, for example after 10 + 4 items give
                // firstNumHT = 14, so clicking the active tab does nothing.
                if (firstNumHT==0) {
                    start=1;
                    startPager = 1;
                    // Zeroing the Q&A total lets the Q&A tab react to its next click and restart
                    // its count from the first page.
                    firstNumWD = 0;
                    inithuati(uid,startPager);
                    guanzhu.setBackgroundResource(R.drawable
                            .textview_bkc_left);
                    guanzhu_num
                            .setTextColor(Color.parseColor("#FFFFFFFF"));
                    guanzhu_title
                            .setTextColor(Color.parseColor("#FFFFFFFF"));
                    fensi.setBackgroundResource(R.drawable
                            .textview_bkl_right);
                    fensi_title
                            .setTextColor(Color.parseColor("#007aff"));
                    fensi_num
                            .setTextColor(Color.parseColor("#007aff"));
                }

                break;
            case R.id.activity_mine_friend_fensis:
                // The same guard for the Q&A tab. It zeroes the topics total so the topics tab can
                // reload later.
                if (firstNumWD==0) {
                    start=2;
                    startPager = 1;
                    firstNumHT = 0;
                    initwenda(uid, startPager);
                    guanzhu.setBackgroundResource(R.drawable
                            .textview_bkl_left);
                    guanzhu_num
                            .setTextColor(Color.parseColor("#007aff"));
                    guanzhu_title
                            .setTextColor(Color.parseColor("#007aff"));
                    fensi.setBackgroundResource(R.drawable
                            .textview_bkc_right);
                    fensi_title
                            .setTextColor(Color.parseColor("#FFFFFFFF"));
                    fensi_num
                            .setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                break;

            default:
                break;

        }
    }

    //获取问答数量
    public void initwendabefore(int id, int pager) {
        // Asks for one page of favourite Q&A and sets only the count label. An object body leaves
        // the label unchanged.
        APIClient.woshoucanghuida(id, pager, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Uses its own slot, so this count request and the list requests do not cancel
                // each other.
                if (getWenDaNumHandler != null) {
                    getWenDaNumHandler.cancle();
                }
                getWenDaNumHandler = this;
            }

            @Override
            public void onSuccess(int i, String content) {
                super.onSuccess(i, content);
                try {
                    // Gson maps a JSON object here without error, so nothing more happens. A JSON
                    // array throws instead, and the catch below reads it.
                    BaseResponse message=new Gson().fromJson(content,BaseResponse.class);
                    message.getResultCode();
                }catch (Exception e){
                    try {
                        // Shows the size of this single page, for example "(7)". initwenda later
                        // overwrites it with its running total.
                        List<WenDaBean> numList=new Gson().fromJson(content,new TypeToken<List<WenDaBean>>(){}.getType());
                        fensi_num.setText("("+numList.size()+")");
                    } catch (Exception e1) {
                        Log.e(TAG, "数据格式异常:" + e1.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                showToast(R.string.data_format_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Loads one page of favourite Q&A into allwdList. Unlike inithuati, it has no separate branch
     * for an empty array, so the list view is still shown and paging ends because 0 is fewer than
     * 10.
     */
    public void initwenda(int id, int pager) {
        APIClient.woshoucanghuida(id, pager, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shares the topics slot, so switching tabs cancels a topics page that is still
                // pending.
                if (getSelectTopicsAsynHandlers != null) {
                    getSelectTopicsAsynHandlers.cancle();
                }
                getSelectTopicsAsynHandlers = this;
            }

            @Override
            public void onSuccess(int i, String content) {
                super.onSuccess(i, content);
                // An object body means there are no (more) favourites: paging ends, and on page 1
                // the empty message is shown. A JSON array makes Gson throw, so the catch block
                // below is the normal data path.
                try {
                    BaseResponse message=new Gson().fromJson(content,BaseResponse.class);
                    listview.onLoadMoreComplete();
                    listview.setCanLoadMore(false);
                    listview.setAutoLoadMore(false);
                    if (startPager == 1) {
                        tv_msg.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        tv_msg.setText("您还没有收藏问答，赶快去收藏吧~");
                    }
                }catch (Exception e){
                    tv_msg.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    // The adapter is attached again on each page, so the list shows the Q&A
                    // adapter whichever tab loaded last.
                    listview.setAdapter(adapter_wenda);
                    try {
                        wdList = new Gson().fromJson(content, new
                                TypeToken<List<WenDaBean>>() {
                                }.getType());
                        if (startPager == 1) {
                            // Page 1 starts a new list, so stale rows from an earlier load are
                            // dropped before adding.
                            allwdList.clear();
                        }
                        int num=wdList.size();
                        // The total keeps growing across pages, for example 10 + 3 gives "(13)".
                        firstNumWD = firstNumWD + num;
                        fensi_num.setText("(" + firstNumWD + ")");
                        allwdList.addAll(wdList);
                        adapter_wenda.setList(allwdList);
                        // Advances only after a page is parsed, so the next load-more asks for the
                        // following page.
                        startPager++;
                        // A page with fewer than 10 items is taken as the last one. With 10 items,
                        // paging stays on.
                        if (wdList.size() < 10) {
                            listview.onLoadMoreComplete();
                            listview.setCanLoadMore(false);
                            listview.setAutoLoadMore(false);
                        } else {
                            listview.onLoadMoreComplete();
                            listview.setCanLoadMore(true);
                            listview.setAutoLoadMore(true);
                        }
                    } catch (Exception e1) {
                        Log.e(TAG, "数据格式异常:" + e1.getMessage());
                    }
                }

            }

            // startPager is not advanced on failure, so turning load-more back on retries the same
            // page.
            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                showToast(R.string.data_format_error);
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

    //获取话题
    public void inithuati(int id, int pager) {
        // Loads one page of favourite topics into allhtList, using the same object-or-array rule
        // and paging steps as initwenda.
        APIClient.woshoucanghuati(id, pager, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancels any pending page from either tab, because both list loaders store their
                // request in this one slot.
                if (getSelectTopicsAsynHandlers != null) {
                    getSelectTopicsAsynHandlers.cancle();
                }
                getSelectTopicsAsynHandlers = this;
            }

            @Override
            public void onSuccess(int i, String content) {
                super.onSuccess(i, content);
                // An object body means there are no (more) favourites: paging ends, and on page 1
                // the empty message is shown. A JSON array throws, and the catch below handles the
                // normal list of topics.
                try {
                    BaseResponse message=new Gson().fromJson(content,BaseResponse.class);
                    listview.onLoadMoreComplete();
                    listview.setCanLoadMore(false);
                    listview.setAutoLoadMore(false);
                    if (startPager == 1) {
                        tv_msg.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        tv_msg.setText("您还没有收藏话题，赶快去收藏吧~");
                    }
                }catch (Exception e){
                    try {
                        htList = new Gson().fromJson(content, new
                                TypeToken<List<HuaTiBean>>() {
                                }.getType());
                        // An empty array ends paging; on page 1 it shows the empty-topics message,
                        // later it keeps the topics already loaded.
                        if (htList.size()==0) {
                            listview.onLoadMoreComplete();
                            listview.setCanLoadMore(false);
                            listview.setAutoLoadMore(false);
                            if (startPager == 1) {
                                tv_msg.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                tv_msg.setText("您还没有收藏话题，赶快去收藏吧~");
                            }
                        } else {
                            tv_msg.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                            listview.setAdapter(adapter_huati);
                            if (startPager == 1) {
                                allhtList.clear();
                            }
                            allhtList.addAll(htList);
                            // With pages of 10 and 4 items, firstNumHT becomes 14, the label reads
                            // "(14)", and startPager goes from 1 to 3.
                            int num=htList.size();
                            firstNumHT = firstNumHT+num;
                            guanzhu_num.setText("(" + firstNumHT+ ")");
                            adapter_huati.setList(allhtList);
                            startPager++;
                            if (htList.size() < 10) {
                                listview.onLoadMoreComplete();
                                listview.setCanLoadMore(false);
                                listview.setAutoLoadMore(false);

                            } else {
                                listview.onLoadMoreComplete();
                                listview.setCanLoadMore(true);
                                listview.setAutoLoadMore(true);
                            }
                        }
                    } catch (Exception e1) {
                        Log.e(TAG, "数据格式异常:" + e1.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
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
/**
 * Cancels whatever requests are still pending so their callbacks do not touch views after the
 * activity is gone.
 */
@Override
public  void onDestroy(){
        super.onDestroy();
        if (getSelectTopicsAsynHandlers != null) {
        getSelectTopicsAsynHandlers.cancle();
        getSelectTopicsAsynHandlers = null;
        }
        if (getWenDaNumHandler != null) {
        getWenDaNumHandler.cancle();
        }
        }


    /**
     * List positions are offset by one from the list index, so position 1 opens item 0. The tab in
     * start decides which list and which detail screen are used.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (start == 1) {
            Intent intent = new Intent();
            intent.setClass(WoDeShouCang.this, TopicsDetailsActivity.class);
            // Topics open by id alone. The Q&A branch also passes the author's nickname, avatar
            // URL and the current uid.
            intent.putExtra("topicsId", allhtList.get(position - 1).gettID());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("nickName", allwdList.get(position - 1)
                    .getNickName());
            intent.putExtra("qId", allwdList.get(position - 1).getqID());
            intent.putExtra("uId", uid);
            intent.putExtra("headImg", allwdList.get(position - 1).getImgUrl());
            intent.setClass(WoDeShouCang.this, QuestionDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Nothing is reloaded: the refresh ends at once and load-more is set from the last page of the
     * current tab, so fewer than 10 items keeps it off.
     */
    @Override
    public void onRefresh() {
        listview.onRefreshComplete();
        if (start == 1) {
            if (htList.size() < 10) {
                listview.setCanLoadMore(false);
            } else {
                listview.setCanLoadMore(true);
            }
        } else {
            if (wdList.size() < 10) {
                listview.setCanLoadMore(false);
            } else {
                listview.setCanLoadMore(true);
            }
        }
    }

    /**
     * Requests page startPager for whichever tab is active. The loader then advances the page or
     * ends paging.
     */
    @Override
    public void onLoadMore() {
        if (start == 1) {
            inithuati(uid, startPager);
        } else {
            initwenda(uid, startPager);
        }
    }
}

/*
 * Shows the signed-in user's follow list and fan list in one list view, switched by two tab-like
 * header blocks, and keeps the count beside each tab current. onCreate reads the user id from
 * preferences, binds the views, requests the follow list, then posts a message whose handler
 * requests the fan list only to fill its count. Each list request goes through
 * APIClient.guanzhufensi with type 0 for follows or 1 for fans. The response is first parsed as a
 * BaseResponse object and, when Gson rejects that, as a JSON array of GuanZhuBean. The list,
 * fan-count and add-follow requests each record their handler in a field slot that the next
 * request of the same kind cancels. getJian and getAddAttentionFans change the follow count in
 * place through saveNumGZ without reloading the list.
 */
package com.galveto.carbuddy.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.galveto.carbuddy.adapter.FenSiAdapter;
import com.galveto.carbuddy.adapter.GuanZhuAdapter;
import com.galveto.carbuddy.bean.GuanZhuBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class FriendActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Log tag, also used for the "数据格式异常" entries written when a response parses as neither shape.
     */
    private String TAG = FriendActivity.class.getSimpleName();
    /**
     * Id of the signed-in user, read once in onCreate; it is -1 when preferences hold no "uid",
     * and that value is still sent to the API.
     */
    private int uid;
    private MyPerference mp;
    /**
     * Slot for the running follow/fan list request, shared by initGuanZhu and zinitGuanZhu so a
     * new list request cancels the one before it.
     */
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
    /**
     * Slot for the request that only fills the fan count in the header.
     */
    private AsyncHttpResponseHandler getFenSiNumHandler;
    private MyListView listview;
    private TextView tv_msg;
    private GuanZhuAdapter adapter_guanzhu;

    private FenSiAdapter adapter_fensi;

    private LinearLayout guanzhu;
    private TextView guanzhu_title;
    private TextView guanzhu_num;
    private LinearLayout fensi;
    private TextView fensi_title;
    private TextView fensi_num;

    /**
     * Type codes sent as the API's type argument and compared in the callbacks to pick which list,
     * count and empty-state text to update.
     */
    private final int num_guanzhu = 0;
    private final int num_fensi = 1;
    /**
     * Last parsed follow and fan lists; they stay null until a list response arrives as a JSON
     * array.
     */
    private List<GuanZhuBean> listGZ;
    private List<GuanZhuBean> listFS;
    /**
     * Supplies the layout resource id for this screen to BaseActivity.
     */
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_mine_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mp = new MyPerference(this);
        uid = mp.getInt("uid", -1);
        initNavigationBar("朋友");
        initwidget();

        initGuanZhu(uid, num_guanzhu);
        // The 200 ms sleep runs on the main thread before the fan-count message is queued, so it
        // delays onCreate itself; because the handler runs on the main looper, the fan-count
        // request starts only after onCreate returns.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // what = 1 is the only code the handler acts on, and it triggers initGuanZhubefore for the
        // fan count.
        Message mes = new Message();
        mes.what = 1;
        handler.sendMessage(mes);
    }
    /**
     * 配置粉丝信息*/
    private void initGuanZhubefore(int uid,int type) {
        APIClient.guanzhufensi(uid,type,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The fan count has its own slot, so it does not cancel the follow list that
                // loads before it.
                if (getFenSiNumHandler != null) {
                    getFenSiNumHandler.cancle();
                }
                getFenSiNumHandler = this;
            }
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    Gson gson = new Gson();
                    // This parse is only a probe: an object body (a status reply) shows nothing,
                    // and only when Gson throws on an array body does the catch count its entries,
                    // e.g. an array of 5 gives "(5)".
                    BaseResponse message = gson.fromJson(content,BaseResponse.class);
                } catch (Exception e) {
                        try {
                            List<GuanZhuBean> list = new Gson().fromJson(content,
                                    new TypeToken<List<GuanZhuBean>>() {
                                    }.getType());
                            fensi_num.setText("(" + list.size() + ")");
                        } catch (Exception e1) {
                            // Reached when the body is neither an object nor a list of
                            // GuanZhuBean; the count is left unchanged.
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
        });
    }
    /**
     * 配置关注/粉丝信息*/
    private void initGuanZhu(int uid,final int type) {
        APIClient.guanzhufensi(uid,type,new AsyncHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // cancle is called on the previous list request before this one takes the
                    // slot, so rapid tab switches leave only the latest request tracked.
                    if (getSelectTopicsAsynHandlers != null) {
                        getSelectTopicsAsynHandlers.cancle();
                    }
                    getSelectTopicsAsynHandlers = this;
                }
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        Gson gson = new Gson();
                        // An object body means no entries: resultCode 1 shows the empty-state text
                        // and "(0)", and any other code shows a network-error toast. An array body
                        // makes this parse throw and falls into the catch, which is the normal
                        // path when entries exist.
                        BaseResponse message = gson.fromJson(content,BaseResponse.class);
                            if(type==num_guanzhu) {
                                if (message.getResultCode() == 1) {
                                    tv_msg.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                    tv_msg.setText("您还没有关注任何人，赶紧去关注吧~");
                                    guanzhu_num.setText("(0)");
                                } else {
                                    showToast("网络请求错误！");
                                }
                            }else {
                                   if (message.getResultCode() == 1) {
                                       tv_msg.setVisibility(View.VISIBLE);
                                       listview.setVisibility(View.GONE);
                                       tv_msg.setText("您还没有任何粉丝，赶紧去加粉丝吧~");
                                       fensi_num.setText("(0)");
                                    } else {
                                        showToast("网络请求异常！");
                                    }
                                }
                    } catch (Exception e) {
                        // Array path: the message text is swapped for the list before parsing, so
                        // the list view is shown even if the second parse fails.
                        tv_msg.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        try {
                            if(type==num_guanzhu) {
                                listGZ = new Gson().fromJson(content,
                                        new TypeToken<List<GuanZhuBean>>() {
                                        }.getType());
                                guanzhu_num.setText("(" + listGZ.size() + ")");
                                // saveNumGZ starts from the loaded follow count; getJian and
                                // getAddAttentionFans adjust it later.
                                saveNumGZ = listGZ.size();
                                adapter_guanzhu.refresh(listGZ);
                                // The adapter is set again on each load because both tabs share
                                // one list view; refresh alone would leave the other tab's adapter
                                // bound.
                                listview.setAdapter(adapter_guanzhu);
                            }else {
                                listFS = new Gson().fromJson(content,
                                        new TypeToken<List<GuanZhuBean>>() {
                                        }.getType());
                                fensi_num.setText("(" + listFS.size() + ")");
                                adapter_fensi.refresh(listFS);
                                listview.setAdapter(adapter_fensi);
                            }
                        } catch (Exception e1) {
                            // The body was neither an object nor a list of GuanZhuBean; the error
                            // is only logged, and the visibility set above stays.
                            Log.e(TAG, "数据格式异常:" + e1.getMessage());
                        }
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Failures show the same data_format_error toast as initGuanZhubefore.
                    showToast(R.string.data_format_error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
    }

    /**
     * 配置通用数据*/
    private void initwidget() {
        listview = (MyListView) findViewById(R.id.essenceList);
        adapter_guanzhu = new GuanZhuAdapter(this);
        adapter_fensi=new FenSiAdapter(this);
        guanzhu= (LinearLayout) findViewById(R.id.activity_mine_friend_guanzhus);
        guanzhu_title= (TextView) findViewById(R.id.activity_mine_friend_guanzhu_titles);
        guanzhu_num= (TextView) findViewById(R.id.activity_mine_friend_guanzhu_nums);
        fensi= (LinearLayout) findViewById(R.id.activity_mine_friend_fensis);
        fensi_title= (TextView) findViewById(R.id.activity_mine_friend_fensi_titles);
        fensi_num= (TextView) findViewById(R.id.activity_mine_friend_fensi_nums);
        tv_msg = (TextView) findViewById(R.id.activity_mine_friend_tv);
        // A ColorDrawable of 0 is fully transparent, so pressed rows show no selector highlight.
        listview.setSelector(new ColorDrawable(0));
        listview.setOnItemClickListener(this);
        guanzhu.setOnClickListener(this);
        fensi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab reloads its own list and restyles both blocks: the chosen block gets the "bkc"
        // background and white text, the other the "bkl" background and #007aff text.
        switch (v.getId()){
            case R.id.activity_mine_friend_guanzhus://关注
                initGuanZhu(uid, num_guanzhu);
                guanzhu.setBackgroundResource(R.drawable.textview_bkc_left);
                guanzhu_num.setTextColor(Color.WHITE);
                guanzhu_title.setTextColor(Color.WHITE);
                fensi.setBackgroundResource(R.drawable.textview_bkl_right);
                fensi_title.setTextColor(Color.parseColor("#007aff"));
                fensi_num.setTextColor(Color.parseColor("#007aff"));
                break;
            case R.id.activity_mine_friend_fensis://粉丝
                initGuanZhu(uid, num_fensi);
                guanzhu.setBackgroundResource(R.drawable.textview_bkl_left);
                guanzhu_num.setTextColor(Color.parseColor("#007aff"));
                guanzhu_title.setTextColor(Color.parseColor("#007aff"));
                fensi.setBackgroundResource(R.drawable.textview_bkc_right);
                fensi_title.setTextColor(Color.WHITE);
                fensi_num.setTextColor(Color.WHITE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getSelectTopicsAsynHandlers != null) {
            getSelectTopicsAsynHandlers.cancle();
            getSelectTopicsAsynHandlers = null;
        }
        if (getFenSiNumHandler != null) {
            getFenSiNumHandler.cancle();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    /**
     * Sends quchugzfs with both ids and the type. On resultCode 0 with the follow type it removes
     * listGZ entries whose getuID equals uID, then refreshes the adapter, the count and saveNumGZ;
     * a non-zero code shows an error only for the follow type.
     */
    public void getJian(int uID,int userId, final int type) {
        APIClient.quchugzfs(uID,userId, type,new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e(TAG,content);
                try {
                    Gson gson = new Gson();
                    BaseResponse base = gson.fromJson(content, BaseResponse.class);
                    if (base.getResultCode()==0) {
                        if(type==num_guanzhu) {
                            // listGZ must already hold a loaded follow list; if it is still null,
                            // the size call throws and the catch only logs it.
                            for(int q=0;q<listGZ.size();q++){
                                if(listGZ.get(q).getuID()==uID){
                                    listGZ.remove(q);
                                    adapter_guanzhu.refresh(listGZ);
                                    guanzhu_num.setText("(" + listGZ.size() + ")");
                                    showMessage("删除关注成功！");
                                    // e.g. 4 loaded follows with one match removed shows "(3)" and
                                    // leaves saveNumGZ at 3.
                                    saveNumGZ = listGZ.size();
                                }
                            }
                        }
                    }else {
                        if(type==num_guanzhu) {
                            showMessage("网络请求错误！");
                        }
                    }
                }catch (Exception e) {
                    Log.e(TAG, "数据格式异常:" + e.getMessage());
                }

            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * Follow count as last loaded by initGuanZhu or recorded by getJian.
     */
    private int saveNumGZ;
    /**
     * Slot for the add-follow request, cancelled by the next getAddAttentionFans call.
     */
    private AsyncHttpResponseHandler getAddAttentionFansHandler;
    /**
     * Sends getAddAttentionFans with the two ids; a loading view is shown from onStart until
     * onFinish, whatever the outcome.
     */
    public void getAddAttentionFans(int topicsUserId, int userId) {
        APIClient.getAddAttentionFans(topicsUserId, userId, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (getAddAttentionFansHandler != null) {
                    getAddAttentionFansHandler.cancle();
                }
                getAddAttentionFansHandler = this;
            }
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e(TAG, "getGoodTopics:" + content);
                super.onSuccess(statusCode, content);
                try {
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(content, BaseResponse.class);
                    // resultCode 0 counts as a new follow: saveNumGZ goes up by one, e.g. 3 loaded
                    // follows become "(4)", without reloading listGZ; any other code is reported
                    // as a repeated follow.
                    if (response.getResultCode() == 0) {
                        saveNumGZ++;
                        guanzhu_num.setText("(" + saveNumGZ + ")");
                        showMessage("关注成功");
                    }else {
                        showMessage("不能重复关注");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_format_error);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingView();
            }
        });
    }
    /**
     * Created during field initialisation on the main thread, so its messages run on the main
     * looper; returning false lets Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what==1){
                initGuanZhubefore(uid, num_fensi);
            }
            return false;
        }
    });
    /**
     * Same request, slot and empty-state handling as initGuanZhu. For follows, though, the array
     * path only updates listGZ and the count, leaving saveNumGZ and the bound adapter as they
     * were; the fan path matches initGuanZhu.
     */
    private void zinitGuanZhu(int uid,final int type) {
        APIClient.guanzhufensi(uid,type,new AsyncHttpResponseHandler(){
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
                    Gson gson = new Gson();
                    BaseResponse message = gson.fromJson(content,BaseResponse.class);
                    if(type==num_guanzhu) {
                        if (message.getResultCode() == 1) {
                            tv_msg.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            tv_msg.setText("您还没有关注任何人，赶紧去关注吧~");
                            guanzhu_num.setText("(0)");
                        } else {
                            showToast("网络请求错误！");
                        }
                    }else {
                        if (message.getResultCode() == 1) {
                            tv_msg.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            tv_msg.setText("您还没有任何粉丝，赶紧去加粉丝吧~");
                            fensi_num.setText("(0)");
                        } else {
                            showToast("网络请求异常！");
                        }
                    }
                } catch (Exception e) {
                    tv_msg.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    try {
                        if(type==num_guanzhu) {
                            listGZ = new Gson().fromJson(content,
                                    new TypeToken<List<GuanZhuBean>>() {
                                    }.getType());
                            guanzhu_num.setText("(" + listGZ.size() + ")");
                        }else {
                            listFS = new Gson().fromJson(content,
                                    new TypeToken<List<GuanZhuBean>>() {
                                    }.getType());
                            fensi_num.setText("(" + listFS.size() + ")");
                            adapter_fensi.refresh(listFS);
                            listview.setAdapter(adapter_fensi);
                        }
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
        });
    }
}

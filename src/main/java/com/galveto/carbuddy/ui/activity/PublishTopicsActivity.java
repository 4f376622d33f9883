/*
 * Shows another user's profile (fan count, nickname, follow label, avatar) and the topics they
 * published, and lets the current user follow them. initView reads the profiled user's id from the
 * headId extra and loads the profile through getUserIndividualCenter; tapping the follow label
 * calls getAddAttentionFans. Both requests keep their running handler in a field so that a repeat
 * request or onDestroy can cancel it. The fan count lives in fansN, which the profile response
 * sets and each accepted follow raises by one.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.PublishTopicsAdapter;
import com.galveto.carbuddy.common.App;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.http.net.PublisnTopicsResponse;
import com.galveto.carbuddy.ui.base.HFBaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.IsRegister;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishTopicsActivity extends HFBaseActivity {
    private final String TAG = PublishTopicsActivity.class.getSimpleName();

    private ImageView headimg;

    private TextView fansNum, nickName, fans;

    private ListView mListView;

    private AsyncHttpResponseHandler getPublishTopicsHandler;

    private AsyncHttpResponseHandler getAddAttentionFansHandler;

    private PublishTopicsAdapter mAdapter;

    /**
     * Filled by the profile response; the item click reads it at position minus one.
     */
    private List<PublisnTopicsResponse> mPublishList;

    /**
     * Id of the profiled user, taken from the headId extra, or 0 if the extra is absent.
     */
    private int topicsUserId;
    /**
     * Fan count shown in fansNum; for example, 5 from the server becomes 6 after one accepted
     * follow.
     */
    private int fansN = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != getPublishTopicsHandler) {
            getPublishTopicsHandler.cancle();
            getPublishTopicsHandler = null;
        }
        if (null != getAddAttentionFansHandler) {
            getAddAttentionFansHandler.cancle();
            getAddAttentionFansHandler = null;
        }
    }

    /**
     * Follows user id on behalf of userid and shows the loading view from onStart to onFinish. A
     * resultCode of 0 counts as success and raises the local count without reloading the profile.
     * Any other code is shown as a repeat follow, and a body that fails to parse shows the data
     * format error.
     */
    public void getAddAttentionFans(int id, int userid) {
        APIClient.getAddAttentionFans(id, userid, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancels an earlier follow request that is still tracked and records this one for
                // onDestroy.
                if (null != getAddAttentionFansHandler) {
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
                    BaseResponse baseResponse = gson.fromJson(content, BaseResponse.class);
                    if (baseResponse.getResultCode() == 0) {
                        showMessage("关注成功");
                        fansN++;
                        fansNum.setText("粉丝：" + fansN);
                    } else {
                        showMessage("不能重复关注");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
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
     * Loads the profile of topicsuserid as seen by userId, starting at startIndex. Parsing is
     * posted to the UI thread through App because it writes to views.
     */
    private void getUserIndividualCenter(int userId, int topicsuserid, int startIndex) {
        APIClient.getUserIndividualCenter(userId, topicsuserid, startIndex, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (null != getPublishTopicsHandler) {
                    getPublishTopicsHandler.cancle();
                }
                getPublishTopicsHandler = this;
            }

            @Override
            public void onSuccess(int statusCode, final String content) {
                Log.e(TAG, "getUserIndividualCenter:" + content);
                super.onSuccess(statusCode, content);
                App.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expects a JSON array whose first object carries fansNum, nickName,
                            // fans, headimg and topicsList. A missing key or bad JSON ends the
                            // block in the catch, and any views already set keep their new values.
                            JSONArray jsonArray = new JSONArray(content);
                            JSONObject jb = jsonArray.getJSONObject(0);
                            fansN = jb.getInt("fansNum");
                            fansNum.setText("粉丝：" + fansN);
                            nickName.setText(jb.getString("nickName"));
                            fans.setText(jb.getString("fans"));
                            String headimageuri = jb.getString("headimg");
                            if (headimageuri.contains("http://")) {
                                ImageLoader.getInstance().displayImage(headimageuri, headimg);
                            } else {
                                HttpClientConfig.finalBitmap(headimageuri, headimg);
                            }

                            Gson gson = new Gson();
                            // topicsList is read as a string that holds a JSON array, and Gson
                            // then parses it into the topic list.
                            mPublishList = gson.fromJson(jb.getString("topicsList"),
                                    new TypeToken<List<PublisnTopicsResponse>>() {
                                    }.getType());

                            // A fresh adapter is created and attached on each successful load.
                            mAdapter = new PublishTopicsAdapter(PublishTopicsActivity.this);
                            mListView.setAdapter(mAdapter);
                            mAdapter.addAllDataAndNorify(mPublishList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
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
    public int layoutResID() {
        return R.layout.activity_publish_topics;
    }

    @Override
    public void initView() {
        initNavigationBar();
        headimg = (ImageView) findViewById(R.id.activity_publish_topics_headimg);
        fansNum = (TextView) findViewById(R.id.activity_publish_topics_fans_num);
        nickName = (TextView) findViewById(R.id.activity_publish_topics_nick_name);
        fans = (TextView) findViewById(R.id.activity_publish_topics_attention);
        mListView = (ListView) findViewById(R.id.activity_publish_topics_lv);

        // Without the extra, the id is 0 and the profile request is still sent with it.
        topicsUserId = getIntent().getIntExtra("headId", 0);
        // Starts at index 1 and uses the current user's id from MyPerference.
        getUserIndividualCenter(MyPerference.getUserId(), topicsUserId, 1);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PublishTopicsActivity.this, TopicsDetailsActivity.class);
                // Maps the clicked row to list index position - 1, so row 1 opens the first topic;
                // this screen then finishes.
                intent.putExtra("topicsId", mPublishList.get(position - 1).getTid());
                startActivity(intent);
                finish();
            }
        });

        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown and the follow request is sent in the same click, with the
                // profiled user's id first and the current user's id second.
                IsRegister.getInstance().showDialog(PublishTopicsActivity.this);
                getAddAttentionFans(topicsUserId, MyPerference.getUserId());
            }
        });
    }
}

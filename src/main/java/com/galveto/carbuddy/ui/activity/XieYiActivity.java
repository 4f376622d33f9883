/*
 * Fetches the user agreement once in onCreate through APIClient.getUserAgree and shows it as HTML
 * in a single TextView. The response is parsed as a JSON array of strings, and only its first
 * element is rendered. Parse errors are only logged, so the text view keeps its earlier content.
 * As in the message screen, onPreExecute calls cancle() on the stored handler and then stores
 * itself, and onDestroy calls cancle() on that handler and clears the field.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.ui.tabhostmain.HomeFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class XieYiActivity extends BaseActivity {

    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
    private String TAG = HomeFragment.class.getSimpleName();
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBar("易驾用户使用协议");
        // tv has to be found before initdatas, because the success handler writes to it.
        tv = (TextView) findViewById(R.id.activity_xieyi_tv);
        initdatas();
    }

    private void initdatas() {
        APIClient.getUserAgree(new AsyncHttpResponseHandler() {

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
                Gson gson = new Gson();
                try {
                    List<String> list = gson.fromJson(response, new TypeToken<List<String>>() {
                    }.getType());
                    // An empty array makes get(0) throw, which lands in the catch and is only
                    // logged. For a one-element array such as ["<b>x</b>"], the text shows x in
                    // bold.
                    String s = list.get(0);
                    Spanned sp = Html.fromHtml(s);
                    tv.setText(sp);
                    Log.e("gxx", list.get(0));

                } catch (Exception e) {
                    Log.i("jj", "又报异常了");
                    Log.e(TAG, "数据格式异常:" + e.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A transport failure shows the data-format message, and the text stays as it was.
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
        return R.layout.activity_xieyi;
    }


}

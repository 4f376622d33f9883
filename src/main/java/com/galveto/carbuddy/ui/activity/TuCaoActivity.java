/*
 * Collects a complaint text from the user, checks that it is non-empty and has no spaces, and
 * posts it with the stored user id. The server's result code picks the feedback: 0 clears both
 * fields, while 1 and any other code show different failure toasts. The last started request
 * handler is kept in a field, so a new request or destroying the activity calls cancle on it.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class TuCaoActivity extends BaseActivity implements View.OnClickListener
{
	private Button but;
	private String msg;
	private EditText msg_et, num_et;
	private String TAG = TuCaoActivity.class.getSimpleName();
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	private MyPerference mp;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initNavigationBar("我要吐槽");

		initWidGet();
	}

	private void initWidGet()
	{
		msg_et = (EditText) findViewById(R.id.activity_tucao_msg);
		num_et = (EditText) findViewById(R.id.activity_tucao_dianhua);
		but = (Button) findViewById(R.id.activity_tucao_button);
		mp = new MyPerference(this);
		// -1 is used when no uid has been stored and is sent as is.
		uid = mp.getInt("uid", -1);
		but.setOnClickListener(this);
	}

	/**
	 * 提交吐槽的方法
	 * 
	 * @param text
	 */
	private void initTuCao(String text)
	{
		APIClient.tucao(uid, text, new AsyncHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// Before a new request runs, cancle is called on the earlier handler still stored,
				// and this one takes its place.
				if (getSelectTopicsAsynHandlers != null)
				{
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}

			@Override
			public void onSuccess(int statusCode, String content)
			{
				super.onSuccess(statusCode, content);
				try
				{
					BaseResponse base = new Gson().fromJson(content,
							BaseResponse.class);
					if (base.getResultCode() == 0)
					{
						showMessage("提交成功！");
						msg_et.setText("");
						num_et.setText("");
					} else
					{
						if (base.getResultCode() == 1)
						{
							showToast("吐槽提交失败！！");
						} else
						{
							showToast("吐槽提交失败，未知错误！");
						}
					}

				} catch (Exception e)
				{
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		});

	}

	@Override
	protected int getContentViewResId()
	{
		return R.layout.activity_tucao;
	}

	@Override
	public void onClick(View arg0)
	{
		// Trimming first means leading and trailing spaces pass the space check; only inner spaces
		// reject the text.
		msg = msg_et.getText().toString().trim();
		if (EmptyUtil.isEmpty(msg))
		{
			showToast("提交内容不能为空呦！");
		} else
		{
			if (noSpace(msg))
			{
				initTuCao(msg);
			} else
			{
				showToast("吐槽内容不能有空格呦！");
			}
		}
	}

	/**
	 * 判断内容中是否没有空格
	 */
	public boolean noSpace(String str)
	{
		// Only the plain space character splits, e.g. "ab cd" gives two pieces and false while
		// "abcd" gives one and true; tabs and other whitespace do not split.
		String[] arry = str.split(" ");
		boolean yesOrno;
		if (arry.length == 1)
		{
			yesOrno = true;
		} else
		{
			yesOrno = false;
		}
		return yesOrno;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Calls cancle on the stored handler and drops the reference once the activity is gone.
		if (getSelectTopicsAsynHandlers != null)
		{
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}
}

/*
 * Runs a password reset as three server round trips chained through callbacks. The code button
 * checks the typed number locally and asks APIClient.isRegister whether it is registered. A
 * registered number triggers sendMessage, and a successful send starts a 60-second TimeCount that
 * locks the button. The save button sends the number and typed code to validCode, and only if the
 * code is accepted are the local password checks run and changePassword called. Every response
 * handler stores itself in getSelectTopicsAsynHandlers when it starts, after calling cancle() on
 * the one stored before. A successful change saves the number in MyPerference under "phoneNum" and
 * closes the activity.
 */
package com.galveto.carbuddy.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EditTextInput;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class WangJiMiMa extends BaseActivity implements OnClickListener {
	private String TAG =WangJiMiMa.class.getSimpleName();
	
	private Button but_yanzhengma; //获取验证码按钮
	private Button but_save; //保存按钮
	/**
	 * Handler of the most recent request; all four requests on this screen share this one slot,
	 * and each newly started handler replaces the previous one after calling cancle() on it.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	private MyPerference mp;

	// 输入框
	private EditTextInput phonenum; //输入手机号码
	private EditTextInput yanzhengma; //输入(收到的)验证码
	private EditTextInput password; //输入密码
	
	// 输入框输入的东西
	private EditText phone_shuru;
	private EditText yanzhengma_shuru;
	private EditText password_shuru;

	private ImageView but;

	private TimeCount time;

	private LinearLayout ll_bottom;

	private LinearLayout ll_mid;

	/**
	 * Number read from the phone field when the code button is pressed; initYanZhengPhoneNum sends
	 * this field rather than its parameter, so onClick must set it before calling yanZheng.
	 */
	private String nums;

	/**
	 * Read by password_click: false means the next call applies hidden password input, true means
	 * it applies visible password input.
	 */
	private boolean flag = false;

	/**
	 * Set only when isRegister reports the number as registered, and then passed to sendMessage.
	 */
	private String savePhone; //把输入的手机号码放进来


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("重置密码");
		mp = new MyPerference(this);
		initwidget();
	}

	private void initwidget() {

		ll_bottom = (LinearLayout) findViewById(R.id.activity_zhuce_youxia);
		// Hides two sections of the activity_zhuce layout that this screen does not use.
		ll_bottom.setVisibility(View.GONE);
		
		ll_mid= (LinearLayout) findViewById(R.id.activity_zhuce_zhong);
		ll_mid.setVisibility(View.GONE);

		//保存
		but_save = (Button) findViewById(R.id.zhuce_button_xiayibu);
		// The layout's next-step button is relabelled and acts as the save button.
		but_save.setText("保存");
		but_save.setOnClickListener(this);
		//验证码
		but_yanzhengma = (Button) findViewById(R.id.zhuce_button_yanzhengma);
		but_yanzhengma.setOnClickListener(this);
		
		phonenum = (EditTextInput) findViewById(R.id.zhuce_phonenum_et);
		phonenum.setHint("请输入手机号码");
		phonenum.getSearchIcon().setImageResource(R.drawable.zhuce_phone);//设置图片
		phone_shuru = phonenum.getEditText();			//设置输入内容
		phone_shuru.setInputType(InputType.TYPE_CLASS_PHONE);

		yanzhengma = (EditTextInput) findViewById(R.id.zhuce__yanzheng_et);
		yanzhengma.getSearchIcon().setVisibility(View.GONE);
		yanzhengma.setHint("请输入验证码");
		yanzhengma_shuru = yanzhengma.getEditText();
		yanzhengma_shuru.setInputType(InputType.TYPE_CLASS_PHONE);//设置输入框为手机输入

		password = (EditTextInput) findViewById(R.id.zhuce_password_et);
		password.getSearchIcon().setImageResource(R.drawable.zhuce_password);
		password.setHint("密码（请输入6-16位字符）");
		password_shuru = password.getEditText();
		password_shuru.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		but = (ImageView) findViewById(R.id.nav_go_home);
		but.setVisibility(View.GONE);

		//60s发送1次验证码
		time = new TimeCount(60000, 1000);
		
		

	}
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_zhuce;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.zhuce_button_yanzhengma:
			nums = phone_shuru.getText().toString().trim();
			yanZheng(nums);
			break;
		
		case R.id.zhuce_button_xiayibu:
			
			// Save checks only that the number is present and well formed and that a code was
			// typed; the password is checked later, after the server accepts the code.
			if (EmptyUtil.isEmpty(phone_shuru.getText().toString().trim()))
			{
				showToast("手机号不能为空！");
			}
			else
			{
				if (isMobileNO(phone_shuru.getText().toString().trim()))
				{
					
						if(EmptyUtil.isEmpty(yanzhengma_shuru.getText().toString().trim()))
						{
							showToast("请输入验证码！");
						}else
						{
							initHeDuiYanZheng(phone_shuru.getText().toString().trim(), yanzhengma_shuru.getText().toString().trim());
						}
				}else 
				{
					showToast("请输入正确的手机号！");
				}
			}
			break;
			

		default:
			break;
		}
	}
	public void yanZheng(String nums)
	{
		// An empty number shows a toast; otherwise the number must pass isMobileNO before any
		// request is sent.
		if("".equals(nums) || nums == null)
		{
			showToast("手机号不能为空！");
		}
		else
		{
			if (isMobileNO(nums))
			{
				//验证手机号码的已经注册性
				initYanZhengPhoneNum(nums);// 发送验证码
			}else 
			{
				showToast("请输入正确的手机号！");
			}
		}
	}
	

	/**
	 * 验证手机号是否以注册
	 * @param phoneNum
	 */
	private void initYanZhengPhoneNum(String phoneNum) {
		// Result code 1 means registered and chains straight into initFaSongYanZheng; 0 means not
		// registered; any other code gets the network-error toast. A response Gson cannot turn
		// into a BaseResponse is only logged.
		APIClient.isRegister(nums, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Only the newest handler is kept: the previous one gets cancle() before this one
				// takes the slot.
				if (getSelectTopicsAsynHandlers != null) {
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				try {
					Gson gson = new Gson();
					BaseResponse mList = gson.fromJson(response,BaseResponse.class);
					if (mList.getResultCode() == 1) {
						savePhone=nums;
						initFaSongYanZheng(savePhone); //发送验证码
					} 
					else if (mList.getResultCode() == 0) {
						showToast("该手机号未注册，请先注册！");
					}else
					{
						showToast("网络请求异常！");
					}
					
					Log.i("txx", new StringBuilder ().append (mList.getResultCode ()).toString ());

				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
				Log.i("gxx", "" + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}
	
	
	/**
	 * 发送验证码
	 * @param phone
	 */
	public void initFaSongYanZheng(String phone) {
		// Here result code 0 is success and starts the countdown; 1 is a send failure, and 2 means
		// the send limit named in the toast was reached. Same single-slot handler replacement as
		// the registration check.
		APIClient.sendMessage(phone,
				new AsyncHttpResponseHandler() {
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
						try {
							Gson gson = new Gson();
							BaseResponse mList = gson.fromJson(response,BaseResponse.class);
							if (mList.getResultCode() == 0) {
								time.start(); //获取验证码的秒数倒计时
							} else if(mList.getResultCode() == 1)
							{
								showToast("发送验证码失败!");
							}
							else if(mList.getResultCode() == 2)
							{
								showToast("该手机号验证码已发送3次，请明天再试!");
							}
							else
							{
								showToast("网络请求异常！");
							}
						} catch (Exception e) {
							Log.e(TAG, "数据格式异常:" + e.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.data_format_error);
						Log.i("gxx", "" + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});

	}
	
	
	/**
	 * 核对验证
	 * @param nums
	 * @param receiveYanZhengMa
	 */
	public void initHeDuiYanZheng(String nums,String receiveYanZhengMa)
	{
		
		// Result code 0 means the code is correct, and only then is the password read and checked.
		// A bad password after a correct code therefore needs another press of save, which sends
		// validCode again.
		APIClient.validCode(nums, receiveYanZhengMa, new AsyncHttpResponseHandler() {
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
				try {
					Gson gson = new Gson();
					BaseResponse mList = gson.fromJson(response,BaseResponse.class);
					if (mList.getResultCode() == 0) {
						// Not trimmed, so surrounding spaces count toward the length; " abc123"
						// has length 7 and passes the length check, but noSpace then rejects it.
						String savePassword = password_shuru.getText().toString();
						if (EmptyUtil.isEmpty(savePassword))
						{
							showToast("密码不能为空！");
						}
						else
						{
							// Counts chars: "abcde" (5) is rejected, while "abcdef" (6) and any
							// 16-char string are accepted.
							if (savePassword.length() >= 6 && savePassword.length() <= 16)
							{
								if(noSpace(savePassword))
								{
									//保存变更密码
									initSaveXiuGai(nums, savePassword);
								}else 
								{
									showToast("密码中不能有空格！");
								}
							}
							else 
							{
								showToast("请输入6-16位字符！");
							}
						}
					} 
					else if(mList.getResultCode() == 1)
					{
						showToast("验证码输入有误！");
					}
					else
					{
						showToast("网络请求异常！");
					}
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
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
	 * 保存变更密码
	 * @param nums
	 * @param newPassword
	 */
	public void initSaveXiuGai(String nums,String newPassword)
	{
		// On result 0 the number is saved under "phoneNum" before finish() closes the screen; 1 or
		// any other code leaves the user on the screen with a toast.
		APIClient.changePassword(nums, newPassword, new AsyncHttpResponseHandler() {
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

				try {
					Gson gson = new Gson();
					BaseResponse mList = gson.fromJson(response,BaseResponse.class);
					if (mList.getResultCode() == 0) {
						showToast("修改密码成功！");
						mp.saveString("phoneNum",nums);
						finish();
					} 
					else if(mList.getResultCode() == 1)
					{
						showToast("修改密码失败！");
					}
					else
					{
						showToast("网络请求异常！");
					}
					
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
				Log.i("gxx", "" + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	//加载手机号的正则
	public static boolean isMobileNO(String mobiles) {

		// matches() must cover the whole string: "13812345678" (11 digits, 1 then 3) matches,
		// "12812345678" fails at the second digit, and a 12-digit number fails on length.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		// TextUtils.isEmpty treats both null and "" as empty, so neither reaches matches().
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	//密码点击事件
	public void password_click() {
		// initwidget already sets hidden input, so the first call re-applies hidden and sets flag
		// to true; only the second call shows the text.
		if (!flag) {
			password_shuru.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			flag = true;
		} else {
			password_shuru.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			flag = false;
		}
		// Puts the cursor after the last character once the input type has changed.
		Editable etable = password_shuru.getText();
		Selection.setSelection(etable, etable.length());
	}

	public boolean noSpace(String input) {
		boolean flag=true;
		// limit -1 keeps trailing empty parts, so a trailing space is also caught
		String[] arry=input.split(" ", -1);
		// Splitting on a space gives exactly one part only when there is no space: "abc" gives 1
		// part, "a b" gives 2.
		if(arry.length!=1)
		{
			flag=false;
		}
		return flag;
		
	}

	/* 定义了一个重写父类CountDownTimer的内部类 */
	class TimeCount extends CountDownTimer {

		/**
		 * Counts down on the code button after a successful send.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// After the full 60 s the button gets its resend label, colour and clickability back.
			but_yanzhengma.setBackgroundColor(Color.parseColor("#ccde506f"));
			but_yanzhengma.setText("重新获取");
			but_yanzhengma.setTextSize(15);
			but_yanzhengma.setTextColor(Color.WHITE);
			but_yanzhengma.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59400 ms left shows as "59s后重新发送". The button stays
			// unclickable on every tick, so no second send can start during the countdown.
			but_yanzhengma.setClickable(false);
			but_yanzhengma.setText(millisUntilFinished / 1000 + "s"
					+ "后重新发送");
			but_yanzhengma.setTextSize(12);
			but_yanzhengma.setTextColor(Color.BLACK);
			but_yanzhengma.setBackgroundColor(Color.parseColor("#666666"));
		}
	}
}

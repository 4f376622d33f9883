/*
 * Collects a new user's nickname, car type, birthday and sex, and submits them along with the user
 * id and phone number stored in preferences. onCreate loads those two values, then initwidget
 * binds the views, pre-fills the birthday with today's date and routes clicks and radio changes
 * back to this activity. nike_nake and car_type are refilled by initdatas on each Next tap, while
 * birthday and sex_content change as the user picks them. Saving goes through initSave, and a
 * server result code of 0 sends the user on to DengLuActivity; both login links go there directly.
 */
package com.galveto.carbuddy.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * 
 * @description 资料补充
 * 
 */
public class ZiLiaoBuChongActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	// 传入联网参数
	// 昵称,车型
	private String nike_nake, car_type;
	// 设置默认值
	private String sex_content = "\u7537";
	private String birthday, phone_num;
	private int uid;
	// 获取资料补充独有的控件
	private EditText et_name;
	private EditText et_cartype;
	private TextView tv_birthday, tv_gohome, tv_denglu;
	private RadioGroup group;
	private Button but_next;
	// 设置跳转登录
	private ImageView iv_gohome;
	/**
	 * Holds the most recent save handler; onPreExecute cancels the earlier one, so a repeated tap
	 * does not leave two saves running.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	private MyPerference mp;
	private String TAG = ZiLiaoBuChongActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mp = new MyPerference(this);
		// uid falls back to 0 and the phone number to an empty string when preferences hold no
		// entry; neither is checked again before submitting.
		uid = mp.getInt("uid", 0);
		phone_num = mp.getString("phoneNum", "");
		initNavigationBar("\u8865\u5145\u8d44\u6599");
		initwidget();
	}

	private void initwidget() {
		// 获取系统时间
		Calendar c = Calendar.getInstance();
		int timeYear = c.get(Calendar.YEAR);
		int timeMonth = c.get(Calendar.MONTH);
		int timeDay = c.get(Calendar.DAY_OF_MONTH);
		iv_gohome = (ImageView) findViewById(R.id.nav_go_home);
		tv_gohome = (TextView) findViewById(R.id.nav_go_home_tv);
		tv_gohome.setOnClickListener(this);
		// The navigation bar's image is hidden and its text view shown instead, so that slot acts
		// as a login link.
		iv_gohome.setVisibility(View.GONE);
		tv_gohome.setVisibility(View.VISIBLE);
		tv_gohome.setText("\u767b\u5f55");
		et_name = (EditText) findViewById(R.id.activity_buchong_name);
		et_cartype = (EditText) findViewById(R.id.activity_buchong_chexing);
		tv_birthday = (TextView) findViewById(R.id.activity_buchong_birthday);
		// Calendar.MONTH 从0开始
		tv_birthday.setText(timeYear + "-" + (timeMonth + 1) + "-" + timeDay);
		// Months and days are not zero-padded: MONTH index 2 and day 5 give year-3-5. This is also
		// the value sent if the picker is never opened.
		birthday = timeYear + "-" + (timeMonth + 1) + "-" + timeDay;
		but_next = (Button) findViewById(R.id.activity_buchong_but_next);
		tv_denglu = (TextView) findViewById(R.id.activity_buchong_bottom_denglu);
		et_name.setOnClickListener(this);
		et_cartype.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		but_next.setOnClickListener(this);
		tv_denglu.setOnClickListener(this);
		group = (RadioGroup) findViewById(R.id.activity_buchong_sex);
		group.setOnCheckedChangeListener(this);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_ziliaobuchong;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_go_home_tv:
			// 登录
			startActivity(new Intent(this, DengLuActivity.class));
			// Finishing here means the back key from the login screen does not return to this
			// form; the bottom login link below does the same.
			finish();
			break;
		case R.id.activity_buchong_birthday:
			// 生日
			dataTool();
			break;
		case R.id.activity_buchong_bottom_denglu:
			// 直接登录
			startActivity(new Intent(this, DengLuActivity.class));
			finish();
			break;
		case R.id.activity_buchong_but_next:
			// 取出edittext的内容进行转码
			// 保存
			initdatas();
			// Each value is encoded as UTF-8 and the bytes are read back as ISO-8859-1, one char
			// per byte, so a three-byte UTF-8 character becomes three chars. Empty input stays
			// empty, which keeps the emptiness checks below valid.
			try {
				String phone_nums = new String(phone_num.getBytes("UTF-8"),
						"iso-8859-1");
				String birthdays = new String(birthday.getBytes("UTF-8"),
						"iso-8859-1");
				String car_types = new String(car_type.getBytes("UTF-8"),
						"iso-8859-1");
				String nike_nakes = new String(nike_nake.getBytes("UTF-8"),
						"iso-8859-1");
				String sex_contents = new String(sex_content.getBytes("UTF-8"),
						"iso-8859-1");
				// 判断昵称是否为空
				if (EmptyUtil.isEmpty(nike_nakes)) {
					showToast("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01");
					return;
				}
				// The checks run in order, so only the first failing field is reported and nothing
				// is sent.
				if (EmptyUtil.isEmpty(car_types)) {
					showToast("\u8f66\u578b\u4e0d\u80fd\u4e3a\u7a7a\uff01");
					return;
				}
				initSave(phone_nums, birthdays, car_types, nike_nakes,
						sex_contents, uid);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * Must run before the conversions in onClick, since they call getBytes on these two fields.
	 */
	public void initdatas() {
		// 昵称和车型
		nike_nake = et_name.getText().toString().trim();
		car_type = et_cartype.getText().toString().trim();
	}

	/**
	 * 补充结果保存
	 * 
	 * @param phone
	 *            手机号
	 * @param birthday
	 *            生日
	 * @param carType
	 *            车型
	 * @param nikeName
	 *            昵称
	 * @param sexContent
	 *            性别
	 * @param uid
	 *            用户id
	 */
	private void initSave(String phone, String birthday, String carType,
			String nikeName, String sexContent, int uid) {

		APIClient.zhucenext(phone, birthday, carType, nikeName, sexContent,
				uid, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Cancelling the previous handler before storing this one keeps only the
						// latest request live.
						if (getSelectTopicsAsynHandlers != null) {
							getSelectTopicsAsynHandlers.cancle();
						}
						getSelectTopicsAsynHandlers = this;
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							// Only the result code is read: 0 means saved and moves to login, 1
							// shows the save-failed toast, and any other code shows the generic
							// toast.
							BaseResponse fromJson = new Gson().fromJson(
									content, BaseResponse.class);
							if (fromJson.getResultCode() == 0) {

								showMessage("\u4fdd\u5b58\u6210\u529f\uff01");
								startActivity(new Intent(
										ZiLiaoBuChongActivity.this,
										DengLuActivity.class));
								finish();
							} else if (fromJson.getResultCode() == 1) {
								showToast("\u8d44\u6599\u4fdd\u5b58\u5931\u8d25\uff01");
							} else {
								showToast("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff01");
							}
						} catch (Exception e) {
							// A body that fails to parse is only logged; the user sees no message.
							Log.e(TAG, "\u6570\u636e\u683c\u5f0f\u5f02\u5e38:" + e.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Transport failures show the data_format_error string resource.
						showToast(R.string.data_format_error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 判断性别
		if (checkedId == R.id.activity_buchong_sex_man) {
			sex_content = "\u7537";
		} else {
			sex_content = "\u5973";
		}
	}

	/**
	 * 显示生日日期选择框
	 */
	private void dataTool() {
		Calendar c = Calendar.getInstance();
		// The dialog opens at today's date each time, not at the birthday picked before.
		new DatePickerDialog(ZiLiaoBuChongActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker arg0, int arg1, int arg2,
							int arg3) {
						// 获取系统时间，设置为生日的限制
						Calendar c = Calendar.getInstance();
						// 系统时间
						int timeYear = c.get(Calendar.YEAR);
						int timeMonth = c.get(Calendar.MONTH);
						int timeDay = c.get(Calendar.DAY_OF_MONTH);
						// 判断生日是否大于当前日期
						boolean notAfterToday = arg1 < timeYear
								|| (arg1 == timeYear && (arg2 < timeMonth
										|| (arg2 == timeMonth && arg3 <= timeDay)));
						if (notAfterToday) {
							tv_birthday.setText(arg1 + "-" + (arg2 + 1)
									+ "-" + arg3);
							// Stored with +1, as in initwidget, so a picked month index 3 is sent
							// as 4.
							birthday = arg1 + "-" + (arg2 + 1) + "-" + arg3;
						} else {
							// A rejected date leaves both the label and birthday at their previous
							// values.
							showMessage("\u751f\u65e5\u4e0d\u80fd\u5927\u4e8e\u5f53\u524d\u65e5\u671f\uff01");
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}
}

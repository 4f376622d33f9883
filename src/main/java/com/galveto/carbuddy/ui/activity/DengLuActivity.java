/*
 * Signs a user in, either with a phone number and password or through Sina Weibo via ShareSDK. A
 * password login checks the fields in onClick, then initDengLu posts them and on success stores
 * the phone and uid in MyPerference, broadcasts "circle_action" and closes. A Weibo login runs
 * authorize, then onComplete copies the profile into fields and sends a handler message, and
 * disanfang posts those fields to the server. Both requests share getSelectTopicsAsynHandlers, so
 * at most one stays tracked and onDestroy cancels it.
 */
package com.galveto.carbuddy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.gson.Gson;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.DengLuBean;
import com.galveto.carbuddy.bean.DiSanFangBean;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EditTextInput;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 登录页面
 * 
 */
public class DengLuActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private String TAG = DengLuActivity.class.getSimpleName();
    /**
     * The single in-flight request slot shared by initDengLu and disanfang: each request's
     * onPreExecute cancels whatever is stored here and puts itself in its place.
     */
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
    // 按钮声明
    private Button but_denglu;
    // 手机号码，密码输入框声明
    private EditTextInput phoneNum_et, passWord_et;
    // 密码是否可见声明
    private ImageView password_eye;
    /**
     * Records which input type password_click applied last: true after the hidden type, false
     * after the visible one.
     */
    private boolean flag = false;
    private EditText phonenum_shuru;
    private String phonenum;
    private EditText password_shuru;
    private String password;
    private MyPerference mp;

    private TextView lijizhuce;
    private ImageView but_home;
    private TextView wangjimima;
    private ImageView login_qq;
    private ImageView login_weibo;
    private String sex;
    private String location;
    private String key;
    private String id;
    private String url;
    private String name;
    private Platform sina;
    /**
     * Picks the branch in onComplete: the Weibo button sets it to 2, and any value other than 1
     * takes the Weibo branch.
     */
    private int disanfang = 0;
    private Platform qzone;

    /**
     * Built without a Looper, so it is bound to the thread that creates the activity; it reads
     * key, location, name, id, sex and url, which onComplete fills in before sending a message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {

	@Override
	public boolean handleMessage(Message msg) {
	    switch (msg.what) {
	    // Message 110 comes from the disanfang == 1 branch of onComplete and sends num 1.
	    case 110:
		disanfang(key, location, name, id, sex, 1, url);
		break;
	    // Message 120 comes from the Weibo branch and sends num 0; it then falls into default,
	    // which only breaks.
	    case 120:
		disanfang(key, location, name, id, sex, 0, url);
	    default:
		break;
	    }
	    return false;
	}
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Runs before any click handler can call ShareSDK.getPlatform.
	ShareSDK.initSDK(this);
	initNavigationBar("登录");
	mp = new MyPerference(this);
	initdatas();
    }

    private void initdatas() {
	but_denglu = (Button) findViewById(R.id.activity_denglu_button);
	but_denglu.setOnClickListener(this);

	phoneNum_et = (EditTextInput) findViewById(R.id.denglu_phoneNum_et);
	phoneNum_et.setHint("手机号");
	phonenum_shuru = phoneNum_et.getEditText();
	phonenum_shuru.setInputType(InputType.TYPE_CLASS_PHONE);
	// 获取本地手机号码
	String getphone = mp.getString("phoneNum", "");
	// Fills in the number saved under "phoneNum" by the last successful password login, or nothing
	// on first use.
	phonenum_shuru.setText(getphone);
	Editable etable = phonenum_shuru.getText();
	// Puts the cursor after the prefilled number.
	Selection.setSelection(etable, etable.length());
	phoneNum_et.getSearchIcon().setImageResource(R.drawable.login_head);
	passWord_et = (EditTextInput) findViewById(R.id.denglu_password_et);
	passWord_et.setHint("密码");
	password_shuru = passWord_et.getEditText();
	password_shuru.setInputType(InputType.TYPE_CLASS_TEXT
		| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	passWord_et.getSearchIcon().setImageResource(R.drawable.login_click);
	password_eye = (ImageView) findViewById(R.id.denglu_password_eye);
	password_eye.setOnClickListener(this);

	lijizhuce = (TextView) findViewById(R.id.activity_denglu_lijizhuce);
	wangjimima = (TextView) findViewById(R.id.activity_denglu_wangjimima);
	but_home = (ImageView) findViewById(R.id.nav_go_home);
	but_home.setVisibility(View.GONE);
	lijizhuce.setOnClickListener(this);
	wangjimima.setOnClickListener(this);

	login_qq = (ImageView) findViewById(R.id.activity_denglu_qq);
	login_qq.setOnClickListener(this);
	login_weibo = (ImageView) findViewById(R.id.activity_denglu_weibo);
	login_weibo.setOnClickListener(this);
    }

    @Override
    protected int getContentViewResId() {

	return R.layout.activity_denglu;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.denglu_password_eye:
	    password_click();
	    break;
	case R.id.activity_denglu_button:
	    // Both values are trimmed, so surrounding spaces never reach noSpace or the server.
	    phonenum = phonenum_shuru.getText().toString().trim();
	    password = password_shuru.getText().toString().trim();
	    // All three empty cases only show a toast: an empty phone reports the phone whatever the
	    // password holds, and an empty password is reported only when the phone is filled.
	    if (TextUtils
		    .isEmpty(phonenum_shuru.getText().toString().trim())
		    && TextUtils.isEmpty(password_shuru.getText().toString()
			    .trim())) {
		showToast("手机号不能为空！");
	    } else if (!TextUtils.isEmpty(phonenum_shuru.getText().toString()
		    .trim())
		    && TextUtils.isEmpty(password_shuru.getText().toString()
			    .trim())) {
		showToast("密码不能为空！");
	    } else if (TextUtils
		    .isEmpty(phonenum_shuru.getText().toString().trim())
		    && !TextUtils.isEmpty(password_shuru.getText().toString()
			    .trim())) {
		showToast("手机号不能为空！");
	    } else {
		// yanZheng shows its own toast when it fails, so no message is needed here.
		if (yanZheng(phonenum)) {
		    if (noSpace(password)) {
			initDengLu(phonenum, password);
		    } else {
			showToast("密码不能有空格！");
		    }
		}
	    }
	    break;
	case R.id.activity_denglu_qq:
	    showToast("该功能后续添加！");
	    break;
	case R.id.activity_denglu_weibo:
	    disanfang = 2;// 新浪
	    sina = ShareSDK.getPlatform(SinaWeibo.NAME);
	    authorize(sina);
	    break;
	case R.id.activity_denglu_lijizhuce:
	    Intent intent = new Intent(this, ZhuCeActivity.class);
	    startActivity(intent);
	    // Finishes this screen after opening registration, while the forgot-password entry below
	    // leaves it on the back stack.
	    finish();
	    break;
	case R.id.activity_denglu_wangjimima:
	    startActivity(new Intent(this, WangJiMiMa.class));
	    break;
	default:
	    break;
	}
    }

    /**
     * Sends the credentials through APIClient.dengLu and handles the JSON reply on the callbacks
     * below.
     */
    private void initDengLu(final String dianhua, final String mima) {
	APIClient.dengLu(dianhua, mima, new AsyncHttpResponseHandler() {
	    @Override
	    public void onStart() {
		super.onStart();
	    }

	    @Override
	    protected void onPreExecute() {
		super.onPreExecute();
		// Cancels a still-running request from either login path, so only the latest reply is
		// acted on.
		if (getSelectTopicsAsynHandlers != null) {
		    getSelectTopicsAsynHandlers.cancle();
		}
		getSelectTopicsAsynHandlers = this;
	    }

	    @Override
	    public void onSuccess(int arg0, String content) {
		super.onSuccess(arg0, content);
		try {
		    Gson gson = new Gson();
		    DengLuBean fromJson = gson.fromJson(content,
			    DengLuBean.class);
		    // 0 is success, 1 is wrong credentials, 2 is already logged in, and any other code
		    // gets the generic network error toast.
		    if (fromJson.getResultCode() == 0) {
			mp.saveString("phoneNum", dianhua);
			mp.saveInt("uid", fromJson.getuID());
			MyPerference.setUserInfo(mp);
			Intent intent = new Intent("circle_action");
			intent.putExtra("circle_buttion_id", Constants.CIRCLE_LOGIN);
			sendBroadcast(intent);
			finish();
		    } else if (fromJson.getResultCode() == 1) {
			showToast("用户名或者密码错误！");
		    } else if (fromJson.getResultCode() == 2) {
			showToast("不能重复登录，请退出在后台登录！");
		    } else {
			showToast("网络请求错误！");
		    }
		} catch (Exception e) {
		    // A reply that fails to parse is only logged, and the user sees no message.
		    Log.e(TAG, "数据格式异常:" + e.getMessage());
		}
	    }

	    @Override
	    public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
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
	// Clears the shared slot so no callback for this request is handled after the screen is gone.
	if (getSelectTopicsAsynHandlers != null) {
	    getSelectTopicsAsynHandlers.cancle();
	    getSelectTopicsAsynHandlers = null;
	}
    }

    /**
     * Switches the password field between the hidden and visible input types, flipping flag each
     * time.
     */
    public void password_click() {
	if (flag == false) {
	    // 设置为不可见
	    password_shuru.setInputType(InputType.TYPE_CLASS_TEXT
		    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    flag = true;
	} else {
	    // 设置为可见
	    password_shuru.setInputType(InputType.TYPE_CLASS_TEXT
		    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	    flag = false;
	}
	// 设置光标的位置
	Editable etable = password_shuru.getText();
	// Moves the cursor back to the end of the text after the input type change.
	Selection.setSelection(etable, etable.length());
    }

    // 验证手机号码的方法
    public boolean yanZheng(String nums) {
	// This local flag hides the field of the same name, so validation never touches the eye toggle
	// state.
	boolean flag = false;
	// A null input still reaches the toast, because "".equals(null) is false and the null test
	// then holds.
	if ("".equals(nums) || nums == null) {
	    showToast("手机号不能为空！");
	} else {
	    if (isMobileNO(nums)) {
		flag = true;
	    } else {
		showToast("请输入正确的手机号！");
	    }
	}
	return flag;
    }

    /**
     * 手机号验证
     * 
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String mobiles) {
	// Needs exactly 11 digits, a 1 followed by 3–9: 13900000000 matches, 12900000000 fails on the
	// second digit, and a 10-digit number fails on length.
	Pattern p = Pattern.compile("[1][3-9]\\d{9}");
	if (TextUtils.isEmpty(mobiles))
	    return false;
	else
	    return p.matcher(mobiles).matches();
    }

    /**
     * Splitting on a single space gives one piece only when there is no inner space: "abcd" gives
     * 1 piece and passes, "ab cd" gives 2 and fails.
     */
    public boolean noSpace(String password) {
	boolean flag = false;
	String[] split = password.split(" ");
	if (split.length == 1) {
	    flag = true;
	} else {
	    flag = false;
	}
	return flag;
    }

    // 授权登录
    private void authorize(Platform plat) {
	// With a null platform it only shows a toast, and no callback is registered.
	if (plat == null) {
	    Toast.makeText(this, "其他的登录在这里执行", Toast.LENGTH_SHORT).show();
	    return;
	}
	// 设置授权回调接口
	plat.setPlatformActionListener(this);
	plat.SSOSetting(false);
	// Requests the user's profile; the result comes back through onComplete, onError or onCancel
	// of this activity.
	plat.showUser(null);

    }

    @Override
    public void onCancel(Platform plat, int arg1) {
	// Drops the stored account on cancel as well, so the next attempt starts from nothing.
	plat.removeAccount(true);
	Log.i("xinlang", "取消");

    }

    @Override
    public void onComplete(Platform plat, int arg1, HashMap<String, Object> res) {
	try {
	    if (disanfang == 1) {
		// Each value is encoded to UTF-8 and decoded as ISO-8859-1, which gives one char per byte:
		// a character stored as three UTF-8 bytes comes out as three characters.
		sex = new String(res.get("gender").toString().getBytes("UTF-8"),
			"iso-8859-1");
		location = new String(res.get("province").toString()
			.getBytes("UTF-8"), "ISO-8859-1");
		String urlbefore = plat.getDb().getUserIcon();
		url = new String(urlbefore.getBytes("UTF-8"), "ISO-8859-1");
		String[] split = urlbefore.split("/");
		key = new String(split[4].getBytes("UTF-8"), "ISO-8859-1");
		id = new String(plat.getDb().getUserId().getBytes("UTF-8"),
			"ISO-8859-1");
		name = new String(plat.getDb().getUserName().getBytes("UTF-8"),
			"ISO-8859-1");
		// Hands the filled fields to the handler, which then calls disanfang.
		handler.sendEmptyMessage(110);
	    } else {
		// 新浪登录
		Log.i("xinlang", res.toString());
		sex = new String(res.get("gender").toString().getBytes("UTF-8"),
			"iso-8859-1");
		location = new String(res.get("location").toString()
			.getBytes("UTF-8"), "ISO-8859-1");
		String urlbefore = plat.getDb().getUserIcon();
		String[] split = urlbefore.split("/");
		key = new String(split[4].getBytes("UTF-8"), "ISO-8859-1");
		url = new String(urlbefore.getBytes("UTF-8"), "ISO-8859-1");
		id = new String(plat.getDb().getUserId().getBytes("UTF-8"),
			"ISO-8859-1");
		name = new String(plat.getDb().getUserName().getBytes("UTF-8"),
			"ISO-8859-1");
		handler.sendEmptyMessage(120);
	    }
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	// Runs after both branches, and also after a caught encoding error, so every completed
	// authorization removes the stored account.
	plat.removeAccount(true);
    }

    @Override
    public void onError(Platform plat, int arg1, Throwable t) {
	Log.i("cuowu", t.toString());
	plat.removeAccount(true);
	Log.i("xinlang", "错误");

    }

    /**
     * Posts the third-party profile with APIClient.loginDisanfang; the accessToken argument
     * receives the key taken from the icon URL.
     */
    public void disanfang(String accessToken, String location, String nickName,
	    String thpartid, String sex, int num, String imgUpload) {
	APIClient.loginDisanfang(accessToken, location, nickName, thpartid, sex,
		num, imgUpload, new AsyncHttpResponseHandler() {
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
		    public void onSuccess(int arg0, String content) {
			super.onSuccess(arg0, content);
			try {
			    Gson gson = new Gson();
			    DiSanFangBean res = gson.fromJson(content,
				    DiSanFangBean.class);
			    // Only code 0 counts as success, and any other code shows the server's own
			    // resultMessage.
			    if (res.getResultCode() == 0) {
				mp.saveInt("uid", res.getuID());
				MyPerference.setUserInfo(mp);
				Log.i("xinlang", res.getResultCode() + "-----"
					+ res.getResultMessage());
				// finish does not stop this method, so the login broadcast below is still sent.
				finish();
				Intent intent = new Intent("circle_action");
				intent.putExtra("circle_buttion_id", Constants.CIRCLE_LOGIN);
				sendBroadcast(intent);
			    } else {
				showToast(res.getResultMessage());
			    }

			} catch (Exception e) {
			    // Here a parse failure shows a toast, unlike the password path, which only logs.
			    showToast("网络请求异常！");
			}
		    }

		    @Override
		    public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			showToast(R.string.data_format_error);
			Log.i("xinlang", arg1);
		    }

		    @Override
		    public void onFinish() {
			super.onFinish();
		    }
		});
    }
}

/*
 * Runs the phone-number sign-up screen, from requesting an SMS code to registering and opening the
 * profile screen. Pressing the code button checks the number's format, asks the server through
 * isRegister whether the number is taken, and if it is free stores it in savePhone and calls
 * sendMessage. When sendMessage succeeds, a 60-second countdown locks the code button and
 * yanzhengma_save changes from -10 to 10. That value makes the next-step button validate the
 * password and call validCode with savePhone, then register, save the account fields to
 * MyPerference and open ZiLiaoBuChongActivity. Every request shares one handler slot, so a new
 * request cancels the one stored before it.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.google.gson.Gson;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.SaveMessageBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EditTextInput;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ZhuCeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Wrapper widgets; initWidgets pulls their inner EditTexts into the *_edit fields, and the
     * rest of the class reads input only through those fields.
     */
    private EditTextInput phonenum, password, yanzhengma;
    private TextView denglu,xieyi;
    private String TAG = ZhuCeActivity.class.getSimpleName();
    /**
     * Holds the handler of the latest request. Each request's onPreExecute cancels whatever is
     * stored here and puts itself in its place, and onDestroy cancels what remains.
     */
    private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
    private Button button_yanzhengma,button_xiayibu;
    private ImageView password_eye,but_home;
    /**
     * Set from the phone field on each code-button click. The isRegister success callback reads
     * this field, not its own argument, when it fills savePhone.
     */
    private String nums;
    private EditText phonenum_edit,password_edit,yanzhengma_edit;
    /**
     * -10 means no code has been sent yet, and 10 means sendMessage succeeded. Registration
     * success sets it back to -10. The next-step button picks its branch from this value.
     */
    private int yanzhengma_save=-10;
    /**
     * savePhone is set only when isRegister returns 0 on the code-button path. savePassword is
     * read again from the field on each next-step press in the sent state.
     */
    private String savePhone,savePassword;
    /**
     * Preference store that receives the phone number, apid and phone after a successful
     * registration.
     */
    private MyPerference mp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBar("手机注册");
        mp=new MyPerference(this);
        initWidgets();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the four widgets that initWidgets registers with this listener.
        switch (v.getId()) {
            case R.id.zhuce_button_yanzhengma:
                // The trimmed text goes into the field nums, because the isRegister callback reads
                // it from there later.
                nums=phonenum_edit.getText().toString().trim();
                yanZheng(nums);
                break;
            case R.id.zhuce_yonghuxieyi:
                startActivity(new Intent(ZhuCeActivity.this,XieYiActivity.class));
                break;
            case R.id.zhuce_button_xiayibu:
                String yanzhengma_xiayibu=yanzhengma_edit.getText().toString().trim();
                // No code has been sent yet. The checks below only report empty fields or start a
                // registration lookup.
                if(yanzhengma_save==-10){
                    // The seven checks cover seven of the eight empty/filled combinations of
                    // phone, password and code, each with a fixed toast. Only the case where all
                    // three are filled reaches the final else.
                    if(TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&TextUtils.isEmpty(password_edit.getText().toString().trim())&&TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("手机号不能为空!");
                    }else if(!TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&TextUtils.isEmpty(password_edit.getText().toString().trim())&&TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("验证码不能为空!");
                    }else if(!TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&!TextUtils.isEmpty(password_edit.getText().toString().trim())&&TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("密码不能为空！");
                    }else if(TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&!TextUtils.isEmpty(password_edit.getText().toString().trim())&&TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("手机号不能为空!");
                    }else if(TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&!TextUtils.isEmpty(password_edit.getText().toString().trim())&&!TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("手机号不能为空！");
                    }else if(TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&TextUtils.isEmpty(password_edit.getText().toString().trim())&&!TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("手机号不能为空！");
                    }else if(!TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&TextUtils.isEmpty(password_edit.getText().toString().trim())&&!TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("密码不能为空！");
                    }else{
                        String nums=phonenum_edit.getText().toString().trim();
                        // The lookup runs only while savePhone is still empty. yanZheng_xiayibu
                        // checks the format and registration state but never sends a code.
                        if (EmptyUtil.isEmpty(savePhone)) {
                            yanZheng_xiayibu(nums);
                        }
                    }
                }else{
                    // A code has been sent. The password is captured now so the register call
                    // after verification uses it.
                    savePassword=password_edit.getText().toString().trim();
                    if(TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&TextUtils.isEmpty(password_edit.getText().toString().trim())&&TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("手机号不能为空!");
                    }else if(!TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&TextUtils.isEmpty(password_edit.getText().toString().trim())&&TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("验证码不能为空!");
                    }else if(!TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&!TextUtils.isEmpty(password_edit.getText().toString().trim())&&TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("验证码不能为空！");
                    }else if(TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&!TextUtils.isEmpty(password_edit.getText().toString().trim())&&TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("手机号不能为空");
                    }else if(TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&!TextUtils.isEmpty(password_edit.getText().toString().trim())&&!TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("手机号不能为空！");
                    }else if(TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&TextUtils.isEmpty(password_edit.getText().toString().trim())&&!TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("手机号不能为空！");
                    }else if(!TextUtils.isEmpty(phonenum_edit.getText().toString().trim())&&TextUtils.isEmpty(password_edit.getText().toString().trim())&&!TextUtils.isEmpty(yanzhengma_edit.getText().toString().trim())){
                        showToast("密码不能为空！");
                    }else{
                        // Accepts lengths 6 to 16 inclusive. For example, 5 characters gives the
                        // length toast, while 6 and 16 pass to the space check.
                        boolean isPassWord=(savePassword.length()>=6&savePassword.length()<=16);
                        if(isPassWord){
                            boolean isSpace=noSpace(savePassword);
                            if(isSpace){
                                // Verifies against savePhone, the number stored when the code was
                                // sent, so later edits to the phone field do not change which
                                // number is checked or registered.
                                initHeDuiYanZheng(savePhone, yanzhengma_xiayibu);
                            }else{
                                showToast("密码中不能包含空格！");
                            }
                        }else{
                            showToast("请输入6-16位字符密码！");
                        }
                    }
                }
                break;
            case R.id.zhuce_password_eye:
                password_click();
                break;
            case R.id.zhuce_denglu:
                Intent intent=new Intent(ZhuCeActivity.this, DengLuActivity.class);
                startActivity(intent);
                // Closing this screen removes it from the back stack after the login screen opens.
                finish();
                break;
        }
    }

    /**
     * Splits on single spaces and passes only when there is exactly one piece. For example, "abcd"
     * gives 1 piece and returns true, while "ab cd" gives 2 pieces and returns false.
     */
    public boolean noSpace(String password) {
        String tmp = password;
        String[] arry = tmp.split(" ");
        if (arry.length == 1) {
            return true;
        }
        return false;
    }

    /**
     * The next-step path's check before any code is sent. It ends in toasts only and never
     * requests a code.
     */
    public void yanZheng_xiayibu(String nums) {
        if ("".equals(nums) || nums == null) {
            showToast("手机号不能为空！");
        } else {
            boolean isPhoneNum = isMobileNO(nums);
            if (isPhoneNum) {
               initYanZhengPhoneNum02(nums);
            } else {
                showToast("请输入正确的手机号！");
            }
        }
    }
    /**
     * The code button's check. An empty number or one that fails isMobileNO shows a toast, and
     * otherwise the isRegister lookup that can lead to sending a code starts.
     */
    public void yanZheng(String nums) {
        if ("".equals(nums) || nums == null) {
            showToast("手机号不能为空！");
        } else {
            boolean isPhoneNum = isMobileNO(nums);
            if (isPhoneNum) {
                initYanZhengPhoneNum(nums);
            } else {
                showToast("请输入正确的手机号！");
            }
        }
    }
    /**
     * The isRegister result decides the next step: 1 means already registered, 0 means free, and
     * any other value gets a generic error toast.
     */
    private void initYanZhengPhoneNum(String nums01) {
        final String nums = nums01;
        APIClient.isRegister(nums, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancels the previous request before this one takes the shared slot, so only the
                // latest handler is kept for onDestroy to cancel.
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
                    BaseResponse baseResponse = gson.fromJson(content,
                            BaseResponse.class);
                    if (baseResponse.getResultCode() == 1) {
                        showToast("手机号已经被注册，请直接登录！");
                    } else if(baseResponse.getResultCode() == 0) {
                        // Copies the field nums rather than the parameter, then requests the SMS
                        // code for that number.
                        savePhone=ZhuCeActivity.this.nums;
                        initFaSongYanZheng(savePhone);
                    }else{
                        showToast("网络请求异常！");
                    }
                } catch (Exception e) {
                    // A body that fails to parse is only logged, and the user sees no toast.
                    Log.e(TAG, "数据格式异常:" + e.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Transport failures show the data-format string resource and log the raw body
                // under a fixed tag.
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
     * Queries the same endpoint as initYanZhengPhoneNum, but every outcome is only a toast. It
     * never sets savePhone or sends a code.
     */
    private void initYanZhengPhoneNum02(String nums01) {
        final String nums = nums01;
        APIClient.isRegister(nums, new AsyncHttpResponseHandler() {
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
                    BaseResponse baseResponse = gson.fromJson(content,
                            BaseResponse.class);
                    if (baseResponse.getResultCode() == 1) {
                        showToast("手机号已经被注册，请直接登录！");
                    } else if(baseResponse.getResultCode() == 0) {
                        showToast("请填写正确的验证码！");
                    }else{
                        showToast("手机号验证异常！");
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
     * sendMessage result codes: 0 means sent, 1 means failed, 2 means the daily send limit is
     * reached, and anything else gets a generic error toast.
     */
    public void initFaSongYanZheng(String nums){
        APIClient.sendMessage(nums, new AsyncHttpResponseHandler() {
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
                    BaseResponse baseResponse = gson.fromJson(content,
                            BaseResponse.class);
                    // On success the countdown starts and yanzhengma_save becomes 10, which
                    // switches the next-step button to the verify-and-register branch.
                    if (baseResponse.getResultCode() == 0) {
                        //发送验证码成功
                        time.start();
                        yanzhengma_save=10;
                    } else if(baseResponse.getResultCode() == 1) {
                        showToast("发送验证码失败！");
                    }else if(baseResponse.getResultCode() == 2){
                        showToast("该手机号验证码已发送3次，请明天再试！");
                    }else{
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
     * Asks the server to match the typed code with the number. The only caller passes savePhone as
     * nums.
     */
    public void initHeDuiYanZheng(String nums,String yanzhengma){
        APIClient.validCode(nums, yanzhengma, new AsyncHttpResponseHandler(){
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
                    BaseResponse baseResponse = gson.fromJson(content,
                            BaseResponse.class);
                    // Code 0 means the code matched. Registration then uses the stored savePhone
                    // and savePassword, not this method's arguments.
                    if (baseResponse.getResultCode() == 0) {
                        initSaveZhuCeMessage(savePhone,savePassword);
                    } else if(baseResponse.getResultCode() == 1) {
                        showToast("验证码有误！");
                    }else{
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
     * Registers the account and parses the reply as SaveMessageBean, which carries apid and phone
     * on top of the result code.
     */
    public void initSaveZhuCeMessage(final String nums,String password){
        APIClient.register(nums, password, new AsyncHttpResponseHandler(){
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
                    SaveMessageBean saveMessage = gson.fromJson(content,
                            SaveMessageBean.class);
                    if (saveMessage.getResultCode() == 0) {
                       // The number sent in the request and the server-returned phone are saved
                       // under separate keys, together with apid.
                       mp.saveString("phoneNum", nums);
                       mp.saveInt("apid",saveMessage.getApid());
                       mp.saveString("phone",saveMessage.getPhone());
                       // Resets the sent-state marker before leaving this screen for the profile
                       // screen.
                       yanzhengma_save=-10;
                       startActivity(new Intent(ZhuCeActivity.this, ZiLiaoBuChongActivity.class));
                       finish();
                    } else if(saveMessage.getResultCode() == 1) {
                        showToast("注册失败！");
                    }else{
                        showToast("网络请求异常!");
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
     * Eleven digits in all: a 1, then 3 to 9, then nine more digits. String.matches must cover
     * the whole string, so extra characters fail. For example, "15" followed by nine digits
     * passes, and a 12-digit string fails.
     */
    public static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][3-9]\\d{9}";

        // TextUtils.isEmpty treats null as empty, so matches is never called on a null string.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);

    }

    private void initWidgets() {
        phonenum = (EditTextInput) findViewById(R.id.zhuce_phonenum_et);
        phonenum.setHint("手机号作为登录账号");
        phonenum_edit=phonenum.getEditText();
        // The phone and code fields both use the phone keypad input type.
        phonenum_edit.setOnClickListener(this);
        phonenum_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        phonenum.getSearchIcon().setImageResource(R.drawable.zhuce_phone);
        xieyi=(TextView) findViewById(R.id.zhuce_yonghuxieyi);
        xieyi.setOnClickListener(this);
        denglu=(TextView) findViewById(R.id.zhuce_denglu);
        denglu.setOnClickListener(this);
        button_yanzhengma=(Button) findViewById(R.id.zhuce_button_yanzhengma);
        button_yanzhengma.setOnClickListener(this);
        button_xiayibu=(Button) findViewById(R.id.zhuce_button_xiayibu);
        button_xiayibu.setOnClickListener(this);
        yanzhengma=(EditTextInput) findViewById(R.id.zhuce__yanzheng_et);
        yanzhengma.getSearchIcon().setVisibility(View.GONE);
        yanzhengma_edit=yanzhengma.getEditText();
        yanzhengma_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        yanzhengma.setHint("请输入验证码");
        yanzhengma.setOnClickListener(this);
        password = (EditTextInput) findViewById(R.id.zhuce_password_et);
        password_edit=password.getEditText();
        // The password starts masked.
        password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHint("密码（请输入6-16位字符）");
        password.getSearchIcon().setImageResource(R.drawable.zhuce_password);
        password.setOnClickListener(this);
        password_eye=(ImageView) findViewById(R.id.zhuce_password_eye);
        password_eye.setOnClickListener(this);
        but_home=(ImageView) findViewById(R.id.nav_go_home);
        but_home.setVisibility(View.GONE);
        // The timer lasts 60000 ms in total and ticks every 1000 ms. It is built here so it exists
        // before any sendMessage success calls start on it.
        time=new TimeCount(60000, 1000);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_zhuce;
    }

    @Override
    public void onDestroy() {
        // Cancels the last stored request and clears the slot when the screen is destroyed.
        super.onDestroy();
        if (getSelectTopicsAsynHandlers != null) {
            getSelectTopicsAsynHandlers.cancle();
            getSelectTopicsAsynHandlers = null;
        }
    }
    /**
     * Starts false, so the first tap applies the masked type and sets true, and the second tap
     * applies the visible type and sets false again.
     */
    private boolean flag=false;
    /**
     * Toggles between the masked type and TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone.
     */
    public void password_click(){
        if(!flag){
            password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            flag=true;
        }else{
            password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            flag=false;
        }
        // Changing the input type can move the cursor, so it is put back after the last character.
        Editable etable = password_edit.getText();
        Selection.setSelection(etable, etable.length());
    }
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Both arguments are in milliseconds and go straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the code button becomes clickable again with a retry label
            // and its idle colours.
            button_yanzhengma.setBackgroundColor(Color.parseColor("#ccde506f"));
            button_yanzhengma.setText("重新获取");
            button_yanzhengma.setTextSize(15);
            button_yanzhengma.setTextColor(Color.WHITE);
            button_yanzhengma.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            button_yanzhengma.setClickable(false);
            // Integer division drops the leftover milliseconds. For example, 59400 ms left shows
            // 59 followed by the resend suffix.
            button_yanzhengma.setText(millisUntilFinished / 1000+"s"+"后重新发送");
            button_yanzhengma.setTextSize(12);
            button_yanzhengma.setTextColor(Color.BLACK);
            button_yanzhengma.setBackgroundColor(Color.parseColor("#666666"));
        }
    }
    /**
     * Created in initWidgets and started only after sendMessage reports success.
     */
    private TimeCount time;
}

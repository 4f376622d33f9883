/*
 * Edits the signed-in user's profile: nickname, sex, car type, birthday, location and avatar. It
 * loads the profile for the id stored in MyPerference and fills the text views, which from then on
 * hold the current values. Each edit path writes into its view and turns the greyed save label
 * white and clickable when the value changes: a text-entry screen, a sliding sex panel, a date
 * picker or the image crop flow. Saving reads every view back and posts the values with any
 * cropped avatar file. Load and save share one handler slot, so starting one request cancels the
 * other.
 */
package com.galveto.carbuddy.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.WoDeGeRenZhongXinBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseSelectImgActivity;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GeRenActivity extends BaseSelectImgActivity implements View.OnClickListener{
	/**
	 * Holds whichever request is running, load or save. Each request's onPreExecute cancels the
	 * previous one, and onDestroy cancels the last.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	private MyPerference mp;
	
	private ViewGroup shareLayout;
	private LinearLayout ll_touxiang;
	private LinearLayout ll_nicheng;
	private LinearLayout ll_xingbie;
	private LinearLayout ll_chexing;
	private LinearLayout ll_shengri;
	private LinearLayout ll_suozaidi;
	
	/**
	 * Trimmed copies of the view texts, taken when the nickname editor opens or when saving.
	 */
	private String str_nicheng;
	private String str_xingbie;
	private String str_chexing;
	private String str_shengri;
	private String str_suozaidi;
	/**
	 * Scratch holder for the text that the editing screen returns under "fanhui".
	 */
	private String msg;
	
	private ImageView iv_gohome;
	private TextView tv_gohome;
	//主页界面
	private LinearLayout ll_main;
	private ImageView iv_touxiang;
	private TextView tv_nicheng;
	private TextView tv_xingbie;
	private TextView tv_chexing;
	private TextView tv_shengri;
	private TextView tv_suozaidi;
	/**
	 * User id read from the preference key "uid". It is -1 when none is stored, and that value is
	 * still sent to both load and save.
	 */
	private int uid;
	/**
	 * Parsed profile response; only element 0 is ever read.
	 */
	private List<WoDeGeRenZhongXinBean> mList;
	/**
	 * Full-screen backdrop behind the sex panel; tapping it hides the panel.
	 */
	private View relativeLayout;
	
	 /**
	  * Avatar file made from the cropped bitmap. It stays null until a crop succeeds and is sent
	  * as it is on save.
	  */
	 private File file;
	private String TAG=GeRenActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mp = new MyPerference(this);
		uid=mp.getInt("uid", -1);
		initNavigationBar("个人信息设置");
		initwidget();
	}
	private void initwidget() {
		
		// The backdrop and the panel's cancel button both call ZhideShareView, so tapping outside
		// the panel closes it the same way as cancel.
		relativeLayout=findViewById(R.id.zzrelativeLayoutshare);
		relativeLayout.setOnClickListener(this);
	    shareLayout = (ViewGroup) findViewById(R.id.sexselect);
	    shareLayout.findViewById(R.id.sexselect_man).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		    	// Save is enabled only when the choice differs from the shown value; picking the
		    	// same sex again just closes the panel.
		    	if(!tv_xingbie.getText().toString().equals("男")){
					tv_gohome.setClickable(true);
					tv_gohome.setTextColor(Color.WHITE);
				}
		    	tv_xingbie.setText("男");
		    	ZhideShareView();
		     }
	    });
	    shareLayout.findViewById(R.id.sexselect_woman).setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		if(!tv_xingbie.getText().toString().equals("女")){
					tv_gohome.setClickable(true);
					tv_gohome.setTextColor(Color.WHITE);
				}
	    		tv_xingbie.setText("女");
	    		ZhideShareView();
	    	}
	    });
	    shareLayout.findViewById(R.id.sexselect_cancle).setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		ZhideShareView();
	    	}
	    });
	    
	    // The navigation bar's home icon is replaced by a text save label, which stays grey and
	    // unclickable until some field changes.
	    iv_gohome=(ImageView) findViewById(R.id.nav_go_home);
		tv_gohome=(TextView) findViewById(R.id.nav_go_home_tv);
		iv_gohome.setVisibility(View.GONE);
		tv_gohome.setVisibility(View.VISIBLE);
		tv_gohome.setText("保存");
		tv_gohome.setTextColor(Color.parseColor("#e0D3D3D3"));
		tv_gohome.setOnClickListener(this);
		tv_gohome.setClickable(false);
	    
		ll_touxiang=(LinearLayout) findViewById(R.id.activity_gerenshezhi_touxiang);
		ll_touxiang.setOnClickListener(this);
		ll_nicheng=(LinearLayout) findViewById(R.id.activity_gerenshezhi_nicheng);
		ll_nicheng.setOnClickListener(this);
		ll_xingbie=(LinearLayout) findViewById(R.id.activity_gerenshezhi_xingbie);
		ll_xingbie.setOnClickListener(this);
		ll_chexing=(LinearLayout) findViewById(R.id.activity_gerenshezhi_chexing);
		ll_chexing.setOnClickListener(this);
		ll_shengri=(LinearLayout) findViewById(R.id.activity_gerenshezhi_shengri);
		ll_shengri.setOnClickListener(this);
		ll_suozaidi=(LinearLayout) findViewById(R.id.activity_gerenshezhi_suozaidi);
		ll_suozaidi.setOnClickListener(this);
		ll_main=(LinearLayout) findViewById(R.id.activity_gerenshezhi_main_ll);
		iv_touxiang=(ImageView) findViewById(R.id.activity_gerenshezhi_iv_touxiang);
		tv_nicheng=(TextView) findViewById(R.id.activity_gerenshezhi_tv_nicheng);
		tv_xingbie=(TextView) findViewById(R.id.activity_gerenshezhi_tv_xingbie);
		tv_chexing=(TextView) findViewById(R.id.activity_gerenshezhi_tv_chexing);
		tv_shengri=(TextView) findViewById(R.id.activity_gerenshezhi_tv_shengri);
		tv_suozaidi=(TextView) findViewById(R.id.activity_gerenshezhi_tv_suozaidi);
		// The load starts only after every view is found, because its callback writes straight
		// into them.
		initgerenzhongxin(uid);
	}
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_gerenshezhi;
	}
	@Override
	public void initView() {
		
	}
	
	/**
	 * Shows the backdrop, re-enables the panel's buttons and slides the panel up over 300 ms. It
	 * starts one parent height below its resting place.
	 */
	protected void ZshowShareView() {
		relativeLayout.setVisibility(View.VISIBLE);
		ZsetChildEnabled(shareLayout, true);
		shareLayout.setVisibility(View.VISIBLE);

		TranslateAnimation animation = new TranslateAnimation(
		 Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
		 0f,Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f);
		 animation.setDuration(300);

		 shareLayout.startAnimation(animation);
	}
	
	/**
	 * Sets the enabled state of direct children only; nested views keep theirs.
	 */
	private void ZsetChildEnabled(ViewGroup viewParent, boolean enabled) {
		for (int i = 0; i < viewParent.getChildCount(); i++) {
		viewParent.getChildAt(i).setEnabled(enabled);
		}
	}
	
	/**
	 * Slides the panel down by one parent height over 300 ms. The panel and backdrop become GONE
	 * only when the animation ends, so the panel stays visible while it moves.
	 */
	protected void ZhideShareView() {
		 TranslateAnimation animation = new TranslateAnimation(
		 Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
		 0f,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT,
		 1f);
		 animation.setDuration(300);
		 animation.setAnimationListener(new Animation.AnimationListener() {
		
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
		
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
		
			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout.setVisibility(View.GONE);
				shareLayout.setVisibility(View.GONE);
			}
		 });
		 
		 shareLayout.startAnimation(animation);

		 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	//获取个人中心信息
	public void initgerenzhongxin(int id) {
		
		APIClient.wodegerenzongxin(id, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A new request cancels any load or save still in flight and takes the shared
				// slot.
				if (getSelectTopicsAsynHandlers != null) {
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson gson =new Gson();
				try {
					// The server sends a JSON array. An empty array makes get(0) below throw; the
					// catch only logs it and leaves every view as it was.
					mList=gson.fromJson(content, new TypeToken<List<WoDeGeRenZhongXinBean>>(){}.getType());
					// getBirthday is epoch milliseconds and is shown zero-padded, e.g.
					// "1990-03-05"; a profile without one shows it blank.
					String shengri=mList.get(0).getBirthday()==null?"":dateStytle(mList.get(0).getBirthday());
					Log.i("qqgeren", content);
				    tv_shengri.setText(shengri);
				    String myHeadUrl=mp.getString("iconUrl", "");
				    if(!EmptyUtil.isEmpty(myHeadUrl)){
				    		if(myHeadUrl.contains("http://")){
				    			ImageLoader.getInstance().displayImage(myHeadUrl, iv_touxiang);
					    	}else{
					    		HttpClientConfig.finalBitmap(myHeadUrl, iv_touxiang);
					    	}
				    }
				    tv_nicheng.setText(mList.get(0).getNickName());
				    // The literal text "null" counts as missing. A missing sex shows as 男, "m"
				    // shows as 男 and "w" as 女; any other value is shown unchanged.
				    if(!"null".equals(mList.get(0).getSex()) && !EmptyUtil.isEmpty(mList.get(0).getSex())){
				    	if("m".equals(mList.get(0).getSex())){
				    		tv_xingbie.setText("男");
				    	}else if("w".equals(mList.get(0).getSex())){
				    		tv_xingbie.setText("女");
					    }else{
					    	tv_xingbie.setText(mList.get(0).getSex());
					    }
				    }else{
					    tv_xingbie.setText("男");
					}
				    // Car type, and area below, clear their view when the value is empty or the
				    // text "null".
				    if(!"null".equals(mList.get(0).getCarType())&&!EmptyUtil.isEmpty(mList.get(0).getCarType())){
				    	tv_chexing.setText(mList.get(0).getCarType());
				    }else{
				    	tv_chexing.setText("");
				    }
				    if(!"null".equals(mList.get(0).getArea())&&!EmptyUtil.isEmpty(mList.get(0).getArea())){
				    	tv_suozaidi.setText(mList.get(0).getArea());
				    }else{
				    	tv_suozaidi.setText("");
				    }
				    
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failures show the data_format_error toast and leave the views unfilled.
				showToast(R.string.data_format_error);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			
			}
		});
		
	}
	
	//保存个人中心信息
	public void savemessage(int userId,String nickName,String sex,String carType,String address,String birthday,File image) {
		
		// Address comes before birthday in this call; onClick passes the location text and then
		// the birthday text to match.
		APIClient.savegerenmessage(userId,nickName,sex,carType, address, birthday,image, new AsyncHttpResponseHandler() {
			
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
					Log.e("qqq",content);
					Gson gson =new Gson();
					BaseResponse datas=gson.fromJson(content, BaseResponse.class);
					// resultCode 1 is treated as a rejection: its message is toasted and the
					// screen stays open. Any other code is shown as success and finishes the
					// activity.
					if(datas.getResultCode() == 1){
						showToast(datas.getResultMessage());
					}else{
						showMessage("修改成功！");
						finish();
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
	 * Opens a date picker preset to today. The listener rebuilds today's date so it can reject
	 * future picks.
	 */
	private void dataTool() {
	    Calendar c = Calendar.getInstance();
	    new DatePickerDialog(
	        this,
	        new DatePickerDialog.OnDateSetListener() {
	            @Override
		    public void onDateSet(DatePicker view, int year,
			        int month, int dayOfMonth) {
			        	Calendar c = Calendar.getInstance();
			        	int timeYear=c.get(Calendar.YEAR);
			        	int timeMonth=c.get(Calendar.MONTH);
			        	int timeDay=c.get(Calendar.DAY_OF_MONTH);
			        	// month is zero-based, so index 2 with day 5 forms "-3-5" with no padding.
			        	// Choosing text equal to the shown birthday does nothing.
			        	if(!tv_shengri.getText().toString().equals(year+"-"+(month+1)+"-"+dayOfMonth)){
			        		// 只接受不晚于今天的日期
			        		if(year<timeYear || (year==timeYear && (month<timeMonth || (month==timeMonth && dayOfMonth<=timeDay)))){
				        		tv_gohome.setClickable(true);
				        		tv_gohome.setTextColor(Color.WHITE);
				        		// The text is built as year-month-day without zero padding and is
				        		// sent as it is on save.
				        		tv_shengri.setText(year + "-"+ (month + 1) + "-"+ dayOfMonth);
				        	}else{
				        		showMessage("生日不能大于当前日期！");
				        	}
			        	}
			        	
		            }
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				 c.get(Calendar.DAY_OF_MONTH)).show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image picker panel is hidden for every result, before any code is checked.
		seleteImgView.setVisibility(View.GONE);
		// Codes below 100 belong to the image flow. GET_FROM_ZOOM is the crop from startPhotoZoom,
		// and others go to the base handler. A cancelled result is ignored. Codes of 100 or more
		// close the screen only with resultCode 1000, freeing the bitmap first.
		if (requestCode < 100) {
		    if (resultCode != RESULT_CANCELED) {
			if (requestCode == GET_FROM_ZOOM) {
			    setImageToView(data);
			} else {
			    super.onActivityResult(requestCode, data);
			}
		    }
		} else if (resultCode == 1000) {
		    if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		    }
		    finish();
		}
		
		// 700, 800 and 900 match the requests in onClick, and the edited text returns under
		// "fanhui". An empty result, or none (the back key), keeps the old value.
		switch (data == null ? 0 : requestCode) {
		case 700:
			msg = data.getExtras().getString("fanhui");
			if(!EmptyUtil.isEmpty(msg)){
				if(!tv_nicheng.getText().toString().equals(msg)){
					// Save is enabled only for a real change; the same text is written back either
					// way.
					tv_gohome.setClickable(true);
					tv_gohome.setTextColor(Color.WHITE);
				}
				tv_nicheng.setText(msg);
			}
			break;

		case 800:
			msg = data.getExtras().getString("fanhui");
			if(!EmptyUtil.isEmpty(msg)){
				if(!tv_chexing.getText().toString().equals(msg)){
					tv_gohome.setClickable(true);
					tv_gohome.setTextColor(Color.WHITE);
				}
				tv_chexing.setText(msg);
			}
			break;
		case 900:
			msg = data.getExtras().getString("fanhui");
			if(!EmptyUtil.isEmpty(msg)){
				if(!tv_suozaidi.getText().toString().equals(msg)){
					tv_gohome.setClickable(true);
					tv_gohome.setTextColor(Color.WHITE);
				}
				tv_suozaidi.setText(msg);
			}
			break;
		default:
			break;
		}
		// The base class's three-argument handler also runs for every result, after this class's
		// own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels and clears the shared request slot when the screen is destroyed.
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
		    getSelectTopicsAsynHandlers = null;
		}
	}
	@Override
	public int layoutResID() {
		return 0;
	}
	//启动系统裁剪图片
	@Override
	public void startPhotoZoom(Uri uri) {
		 // Runs only when upImageUri is set. The crop asks for a square 260 by 260 result,
		 // returned inline in the "data" extra, under request code 3.
		 if (upImageUri != null) {
			    Intent intent = new Intent("com.android.camera.action.CROP");
			    intent.setDataAndType(uri, "image/*");
			    intent.putExtra("crop", "true");
			    // aspectX aspectY 是宽高的比例
			    intent.putExtra("aspectX", 1);
			    intent.putExtra("aspectY", 1);
			    // outputX outputY 是裁剪图片宽高
			    intent.putExtra("outputX", 260);
			    intent.putExtra("outputY", 260);
			    intent.putExtra("return-data", true);
			    startActivityForResult(intent, 3);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
	    	case R.id.activity_gerenshezhi_touxiang://头像
			 // Opens the base class's image source panel; its result comes back through
			 // onActivityResult.
			 showSelectImgView();
			break;
	    	case R.id.activity_gerenshezhi_nicheng://设置昵称
	    	 	Intent intent =new Intent(this ,TianXieActivity.class);
	    	 	// The current text goes to TianXieActivity as "zd", and the edit comes back under
	    	 	// request code 700.
	    	 	str_nicheng=tv_nicheng.getText().toString().trim();
	    	 	intent.putExtra("zd", str_nicheng);
	    	 	startActivityForResult(intent, 700);
	    	 	break;
	    	case R.id.activity_gerenshezhi_xingbie://性别设置
	    		ZshowShareView();
	    		break;
	    	case R.id.activity_gerenshezhi_chexing://选择车型
	    		Intent intent1 =new Intent(this ,TianXieActivity.class);
	    	 	intent1.putExtra("zd", tv_chexing.getText().toString().trim());
	    	 	startActivityForResult(intent1, 800);
	    		break;
	    	case R.id.activity_gerenshezhi_shengri://出生日期
	    		dataTool();
	    		break;
	    	case R.id.activity_gerenshezhi_suozaidi://所在地
	    		Intent intent2 =new Intent(this ,TianXieActivity.class);
	    	 	intent2.putExtra("zd", tv_suozaidi.getText().toString().trim());
	    	 	startActivityForResult(intent2, 900);
	    		break;
	    	case R.id.zzrelativeLayoutshare:
	    		ZhideShareView();
	    		break;
	    	case R.id.nav_go_home_tv:
	    		// Every field is read back from its view, so an unchanged field is sent with the
	    		// value loaded from the server.
	    		str_nicheng=tv_nicheng.getText().toString().trim();
	    		str_xingbie=tv_xingbie.getText().toString().trim();
	    		str_chexing=tv_chexing.getText().toString().trim();
	    		str_shengri=tv_shengri.getText().toString().trim();
	    		str_suozaidi=tv_suozaidi.getText().toString().trim();
	    		// Empty car type and location are sent as empty strings.
	    		if(EmptyUtil.isEmpty(str_chexing)){
	    			str_chexing="";
	    		}
	    		if(EmptyUtil.isEmpty(str_suozaidi)){
	    			str_suozaidi="";
	    		}
	    		// file is null when no avatar was cropped while this screen was open.
	    		savemessage(uid,str_nicheng,str_xingbie,str_chexing,str_suozaidi,str_shengri,file);
	    		break;
		default:
		    // Any other id goes to the base class's onViewClick.
		    super.onViewClick(view);
		    break;
		}
	}
	
	private void setImageToView(Intent data) {
		// The previous bitmap is recycled before the new one is read, so it is freed even when the
		// result has no extras.
		if (data != null) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop returns its bitmap in the "data" extra because startPhotoZoom set
				// return-data. getBitmap turns it into the file that is uploaded on save.
				bitmap = extras.getParcelable("data");
				file=getBitmap(bitmap);
				iv_touxiang.setImageBitmap(bitmap);
				tv_gohome.setClickable(true);
				tv_gohome.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Formats epoch milliseconds with the pattern yyyy-MM-dd in the device's default time zone. A
	 * null argument throws on unboxing.
	 */
	public String dateStytle(Long time){  
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
        return sdf.format(d);
    }
}

/*
 * Loads one essence answer for the question id passed in the launching intent and lets the user
 * share it through a sliding panel. When the id is missing the screen closes. Otherwise the first
 * element of the fetched list is stored in response and filled into the views, and the share
 * button is enabled only when this succeeds. Each share target builds a link from the same id and
 * passes the stored title, answer and image to ShareUtil. The listener's callbacks post codes 1 to
 * 3 to a handler on this activity, which shows a toast with the outcome and closes the panel on
 * error or cancel. ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.EssenceDetailsResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.ShareUtil;
import com.galveto.carbuddy.util.TimeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Title: 精华回答详细
 */
public class EssenceDetailsActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	private ImageView imgView;
	private TextView titleView;
	private TextView timeView;
	private TextView answerView;
	private ImageView essenceAskImage;
	private Intent intent;
	private View relativeLayout;
	private ViewGroup shareLayout;
	/**
	 * Set only after a detail request parses; while it is null the platform buttons do nothing.
	 */
	private EssenceDetailsResponse response;
	private TextView textView;
	private View view;
	/**
	 * True while the share panel is hidden or sliding away; onKeyDown reads it to decide whether
	 * back closes the panel or the screen.
	 */
	private boolean isHide = true;
	private View shareView;
	private final String TAG = "EssenceDetailsActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		initNavigationBar("精华详情");
	    findViewById(R.id.nav_go_home).setVisibility(View.GONE);
	    
		imgView = (ImageView) findViewById(R.id.imgView);
		titleView = (TextView) findViewById(R.id.titleView);
		timeView = (TextView) findViewById(R.id.timeView);
		textView = (TextView) findViewById(R.id.textView);
		essenceAskImage = (ImageView) findViewById(R.id.essenceAskImage);
		answerView = (TextView) findViewById(R.id.answerView);
		view = findViewById(R.id.view);
		textView.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		intent = this.getIntent();
		
		shareView = findViewById(R.id.share);
		shareView.setOnClickListener(this);
		
		// -1 is the default when no id was supplied; in that case the activity finishes without
		// sending a request.
		int qId = intent.getIntExtra("qId", -1);
		if (qId != -1) {
			getEssenceAskDetail(qId);
		} else {
			showToast("系统异常");
			this.finish();
		}
		
		// finish() does not leave onCreate early, so the panel is wired even on the error path.
		initShareLayout();
	}
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_essence_details;
	}
	/**
	 * Routes the overlay and the six platform buttons to onClick; tapping the overlay hides the
	 * panel.
	 */
	private void initShareLayout() {
		relativeLayout = findViewById(R.id.relativeLayout);
		relativeLayout.setOnClickListener(this);
		shareLayout = (ViewGroup) findViewById(R.id.share_lyout);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.qqZone).setOnClickListener(this);
		findViewById(R.id.sinaWeiBo).setOnClickListener(this);
		findViewById(R.id.wechat).setOnClickListener(this);
		findViewById(R.id.wechatMoments).setOnClickListener(this);
		findViewById(R.id.wechatFavorite).setOnClickListener(this);
	}
	
	/**
	 * 获得精华回答详细
	 * @param qId 提问ID<br>
	 */
	public void getEssenceAskDetail(int qId){
		APIClient.getEssenceAskDetail(qId, new AsyncHttpResponseHandler(){
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Paired with hideLoadingView in onFinish, which runs after both success and
				// failure.
				showLoadingView();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.e(TAG, content);
				try {
					List<EssenceDetailsResponse> response = new Gson().fromJson(content, 
							new TypeToken<List<EssenceDetailsResponse>>(){
					}.getType());
					
					// Only the first element is used; an empty list throws here, and the catch
					// then disables sharing.
					EssenceDetailsActivity.this.response = response.get(0);
					titleView.setText(EssenceDetailsActivity.this.response.getTitle());
					textView.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
					// The answer arrives as HTML and is rendered as styled text.
					answerView.setText(Html.fromHtml(EssenceDetailsActivity.this.response.getAnswer()));
					timeView.setText(TimeUtil.getFormatEssenceTime(EssenceDetailsActivity.this.response.getTime()));
					if (!TextUtils.isEmpty(EssenceDetailsActivity.this.response.getImgUrl())) {
						HttpClientConfig.finalBitmap(EssenceDetailsActivity.this.response.getImgUrl(), essenceAskImage);
					}
					
					// The default head icon is set first, so it stays when the list screen passed
					// no avatar url.
					imgView.setImageResource(R.drawable.head_icon);
					
					if (!TextUtils.isEmpty(intent.getStringExtra("imgUrl"))) {
						if (intent.getStringExtra("imgUrl").toLowerCase().startsWith("http")) {
							ImageLoader.getInstance().displayImage(intent.getStringExtra("imgUrl"), imgView);
						} else {
							HttpClientConfig.finalBitmap(intent.getStringExtra("imgUrl"), imgView);
						}
					}
					
					// Reached only after every view above was filled without an exception.
					shareView.setEnabled(true);

				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:"+e.getMessage());
					shareView.setEnabled(false);
				}
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				shareView.setEnabled(false);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}
		});
		
	}
	
	/**
	 * Shows the overlay, marks the panel open and slides it up into place.
	 */
	protected void showShareView() {
		relativeLayout.setVisibility(View.VISIBLE);
		isHide = false;
		setChildEnabled(shareLayout, true);
		setChildEnabled(shareLayout, false);
		shareLayout.setVisibility(View.VISIBLE);
		
		// Starts one parent height below its resting place and ends at it.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		shareLayout.startAnimation(animation);
	}
	
	/**
	 * Applies the flag to direct children only; nested views keep their own state.
	 */
	private void setChildEnabled(ViewGroup shareLayout,boolean enabled){
		for (int i = 0; i < shareLayout.getChildCount(); i++) {
			View childAt = shareLayout.getChildAt(i);
			childAt.setEnabled(enabled);
		}
	}
	
	/**
	 * isHide is set before the slide starts, so a back press during the animation falls through to
	 * the default key handling.
	 */
	protected void hideShareView() {
		isHide = true;
		// Reverse of the show animation: from its place to one parent height below in 300 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_PARENT, 1);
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
				// Both views are hidden only once the slide ends, so the panel stays drawn while
				// it moves.
				relativeLayout.setVisibility(View.GONE);
				shareLayout.setVisibility(View.GONE);
			}
		});
		shareLayout.startAnimation(animation);
	}
	
	@Override
	public void onClick(View v) {
		// Each platform case acts only when response is set and builds its link from the intent's
		// qId.
		switch (v.getId()) {
		case R.id.relativeLayout:
			hideShareView();
			break;
		case R.id.share:
			showShareView();
			break;
		case R.id.sinaWeiBo://新浪微博
			if (response!=null) {
				// Sina gets one text made of the title followed directly by the link, plus the
				// image url.
				String string = "http://203.0.113.10:8080/xczs/share?qId="+intent.getIntExtra("qId", -1);
				ShareUtil.shareToSina(response.getTitle()+string, response.getImgUrl(), new MyPlatformActionListener());
			}
			break;
		case R.id.qq://QQ
			if (response!=null) {
				String url = "http://203.0.113.10:8080/xczs/share?qId="+intent.getIntExtra("qId", -1);
				// QQ receives the link, the title, the full answer text and the image url.
				ShareUtil.shareToQQ(url,response.getTitle(),response.getAnswer(), response.getImgUrl(), new MyPlatformActionListener());
			}
			break;
		case R.id.qqZone://QQ空间
			if (response!=null) {
				String url = "http://203.0.113.10:8080/xczs/share?qId="+intent.getIntExtra("qId", -1);
				String appName = "易驾";
				// QQ Zone gets a fixed name string in place of the answer.
				ShareUtil.shareToQQZone(url,appName,response.getTitle(),response.getImgUrl(), new MyPlatformActionListener());
			}
			break;
		case R.id.wechat://微信好友
			if (response!=null) {
				String url = "http://203.0.113.10:8080/xczs/share?qId="+intent.getIntExtra("qId", -1);
				// All three WeChat targets decode the bundled first_page drawable as a thumbnail
				// on each click. The platform NAME constant picks the target.
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.first_page);
				// Friends get the app name resource as the second argument, while favourite and
				// moments pass the title twice.
				ShareUtil.shareToWeiChat(url, getString(R.string.app_name), response.getTitle(), response.getImgUrl(), thumb , Wechat.NAME, new MyPlatformActionListener());
			}
			break;
		case R.id.wechatFavorite://微信收藏
			if (response!=null) {
				String url = "http://203.0.113.10:8080/xczs/share?qId="+intent.getIntExtra("qId", -1);
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.first_page);
				ShareUtil.shareToWeiChat(url, response.getTitle(), response.getTitle(), response.getImgUrl(), thumb, WechatFavorite.NAME, new MyPlatformActionListener());
			}
		break;
		case R.id.wechatMoments://微信朋友圈
			if (response!=null) {
				String url = "http://203.0.113.10:8080/xczs/share?qId="+intent.getIntExtra("qId", -1);
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.first_page);
				ShareUtil.shareToWeiChat(url, response.getTitle(), response.getTitle(), response.getImgUrl(), thumb , WechatMoments.NAME, new MyPlatformActionListener());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 分享结果监听
	 * */
	class MyPlatformActionListener implements PlatformActionListener {
        /**
         * A new listener, and with it this Message, is created for each click; the callbacks store
         * their result code in it.
         */
        Message message = new Message();
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			arg2.printStackTrace(); // 在logcat里看具体错误
			// handler 处理
			message.what = 1;
			// Sending through handler makes handleMessage, on the thread that built the activity,
			// show the toast.
			handler.sendMessage(message);
		}
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			// handler 处理
			message.what = 2;
			handler.sendMessage(message);
		}
		@Override
		public void onCancel(Platform arg0, int arg1) {
            // handler 处理
			message.what = 3;
			handler.sendMessage(message);
		}
	};
	/**
	 * 处理分享结果
	 * */
	private Handler handler = new Handler(this);
	@Override
	public boolean handleMessage(Message msg) {
		// Codes 1 (error) and 3 (cancel) also hide the panel, while 2 (success) only shows a
		// toast. Returning false lets Handler's own handleMessage run as well.
		switch (msg.what) {
		case 1:
			Toast.makeText(EssenceDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			hideShareView();
			break;
		case 2:
			Toast.makeText(EssenceDetailsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(EssenceDetailsActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			hideShareView();
			break;
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result delivered back to this activity closes the share panel.
		hideShareView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back closes an open, visible panel instead of the screen; b true marks the key as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isHide && relativeLayout.getVisibility()==View.VISIBLE) {
			hideShareView();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}
}

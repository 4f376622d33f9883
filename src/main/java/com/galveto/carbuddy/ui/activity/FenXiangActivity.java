/*
 * Shows a fixed introduction of the app, with a "分享" text button in the navigation bar that writes
 * a bundled drawable to external storage as a JPEG and slides a share panel up from the bottom.
 * Each share-target button calls ShareUtil with fixed text, plus either that saved file path or a
 * freshly decoded bitmap, and a MyPlatformActionListener. The listener's callbacks post a result
 * code to the handler, which shows a toast and slides the panel down. Tapping the backdrop,
 * pressing Back or returning from another activity also hides the panel. ShareSDK is started in
 * onCreate and stopped in onDestroy.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.net.EssenceDetailsResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.SdcardUtil;
import com.galveto.carbuddy.util.ShareUtil;

import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 推荐给好友页面
 */
public class FenXiangActivity extends BaseActivity implements View.OnClickListener {
	private ImageView but_fenxiang;// 导航栏右侧图片按钮
	private TextView msgEnjoy;// 介绍
	private TextView tv_fenxiang;// 导航栏右侧文字按钮
	/**
	 * Set false before the show animation runs, and back to true at the very start of
	 * hideShareView, so onKeyDown stops intercepting Back while the panel is still sliding out.
	 */
	private boolean isHide = true;// 标记是否隐藏了分享布局
	private ViewGroup shareLayout;// 分享视图
	/**
	 * Backdrop behind the panel; tapping it hides the panel, and it is made GONE only when the
	 * hide animation ends.
	 */
	private View relativeLayout;
	/**
	 * Assigned only by saveImg when storage is available; until then, or without storage, the
	 * share calls get null.
	 */
	private String imgPath;
	private EssenceDetailsResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);// 初始化ShareSDK
		initNavigationBar("推荐给好友");// 设置Title
		initwidget();// 初始化控件
	}

	// 初始化控件
	private void initwidget() {
		/** 分享布局 **/
		relativeLayout = findViewById(R.id.relativeLayoutshare);
		relativeLayout.setOnClickListener(this);
		shareLayout = (ViewGroup) findViewById(R.id.share_lyout);
		/** 注册点击事件 **/
		findViewById(R.id.qq).setOnClickListener(this);// 分享QQ
		findViewById(R.id.qqZone).setOnClickListener(this);// 分享QQ空间
		findViewById(R.id.sinaWeiBo).setOnClickListener(this);// 新浪微博
		findViewById(R.id.wechat).setOnClickListener(this);// 微信
		findViewById(R.id.wechatMoments).setOnClickListener(this);// 微信朋友圈
		findViewById(R.id.wechatFavorite).setOnClickListener(this);// 微信收藏
		/** 导航栏右侧按钮的显示隐藏及自定义布局 **/
		but_fenxiang = (ImageView) findViewById(R.id.nav_go_home);// 导航栏右侧图片按钮
		tv_fenxiang = (TextView) findViewById(R.id.nav_go_home_tv);// 导航栏右侧文字按钮
		// The image button is swapped for a text button, which routes to onClick via
		// nav_go_home_tv.
		but_fenxiang.setVisibility(View.GONE);
		tv_fenxiang.setVisibility(View.VISIBLE);
		tv_fenxiang.setText("分享");
		tv_fenxiang.setOnClickListener(this);
		// 显示介绍
		msgEnjoy = (TextView) findViewById(R.id.activity_fenxiang_msgs);
		msgEnjoy.setText(Html.fromHtml("易驾是一款非常好用的车生活APP,可以查违章、查限行,还可以实时问答,车友来帮你。易驾在手,路上都是朋友！"));
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_fenxiang;
	}

	/**  显示分享布局  **/
	protected void showShareView() {
		// The backdrop is made visible first so that it can take taps outside the panel while the
		// panel slides in.
		relativeLayout.setVisibility(View.VISIBLE);// 显示分享布局
		isHide = false;// 显示分享布局
		// Re-enables the whole subtree of the panel, nested groups included, before it is shown.
		setChildEnabled(shareLayout, true);// 设置所有子控件可用
		shareLayout.setVisibility(View.VISIBLE);// 显示分享视图布局
		// 显示时，从父布局底部向上滑入
		TranslateAnimation animation = new TranslateAnimation(//
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);// 动画执行的时长
		shareLayout.startAnimation(animation);// 执行动画
	}

	/**  设置所有的子控件的可用性  	**/
	private void setChildEnabled(ViewGroup viewGroup, boolean enabled) {
		// Depth-first walk: each child is switched, and any child that is itself a ViewGroup is
		// recursed into, so every descendant gets the same state.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			if (view instanceof ViewGroup)
				setChildEnabled((ViewGroup) view, enabled);
		}
	}

	/**  隐藏分享布局  **/
	protected void hideShareView() {
		isHide = true;
		// 隐藏时，向下滑出到父布局底部
		TranslateAnimation animation = new TranslateAnimation(//
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 1);
		animation.setDuration(300);// 动画执行的时长
		// 动画的监听事件，在动画执行完毕时隐藏分享布局
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Visibility is cleared only here, so the panel stays drawn while it slides out rather
			// than disappearing at once.
			@Override
			public void onAnimationEnd(Animation animation) {
				/** 隐藏分享布局  **/
				relativeLayout.setVisibility(View.GONE);// 隐藏分享布局
				shareLayout.setVisibility(View.GONE);// 隐藏分享视图布局
			}
		});
		shareLayout.startAnimation(animation);// 执行动画
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayoutshare:
			hideShareView();// 隐藏分享布局
			break;
		case R.id.nav_go_home_tv:// 分享
			// 保存图片
			saveImg();
			showShareView();// 显示分享布局
			// Closes any open soft keyboard, which would otherwise cover the panel sliding up.
			InputMethodManager imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 实例化输入法管理类
			imManager.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏软件盘
			break;
		case R.id.sinaWeiBo:// 新浪微博
			// This target and the two QQ targets receive the saved file path imgPath; the WeChat
			// targets below receive a bitmap instead.
			ShareUtil.shareToSinaZ("易驾是一款非常好用的车生活APP，可以查询违章、查限行、还可以实时问答、车友来帮你。易驾在手，路上都是朋友！http://www.carshare.example","", imgPath,
					new MyPlatformActionListener());
			break;
		case R.id.qq:// QQ分享
			ShareUtil.shareToQQZ("http://www.carshare.example", "易驾", "易驾是一款非常好用的车生活APP，可以查询违章、查限行、还可以实时问答、车友来帮你。易驾在手，路上都是朋友！", "", imgPath,
					new MyPlatformActionListener());
			break;
		case R.id.qqZone:// QQ空间
			ShareUtil.shareToQQZoneZ("http://www.carshare.example", "易驾", "易驾是一款非常好用的车生活APP，可以查询违章、查限行、还可以实时问答、车友来帮你。易驾在手，路上都是朋友！", "", imgPath,
					new MyPlatformActionListener());
			break;
		case R.id.wechat:// 微信分享
			// The drawable is decoded again on every click; the platform name constant passed with
			// it selects which WeChat target the share goes to.
			Bitmap btf = BitmapFactory.decodeResource(getResources(), R.drawable.tool_wm_car);
			ShareUtil.shareToWeiChat("http://www.carshare.example", getString(R.string.app_name), "易驾是一款非常好用的车生活APP，可以查询违章、查限行、还可以实时问答、车友来帮你。易驾在手，路上都是朋友！", "", btf,
					Wechat.NAME, new MyPlatformActionListener());
			break;
		case R.id.wechatFavorite:// 微信收藏
			Bitmap btf1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_wm_car);
			ShareUtil.shareToWeiChat("http://www.carshare.example", getString(R.string.app_name), "易驾是一款非常好用的车生活APP，可以查询违章、查限行、还可以实时问答、车友来帮你。易驾在手，路上都是朋友！", "", btf1,
					WechatFavorite.NAME, new MyPlatformActionListener());
			break;
			case R.id.wechatMoments:// 微信朋友圈
				Bitmap btf2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_wm_car);
				ShareUtil.shareToWeiChat("http://www.carshare.example", getString(R.string.app_name), "易驾是一款非常好用的车生活APP，可以查询违章、查限行、还可以实时问答、车友来帮你。易驾在手，路上都是朋友！", "", btf2,
						WechatMoments.NAME, new MyPlatformActionListener());
			break;
		}
	}

	/**
	 * 分享结果消息处理器
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes come from MyPlatformActionListener: 1 error, 2 complete, 3 cancel. All three
			// hide the panel; any other code is ignored.
			switch (msg.what) {
			case 1:// 分享失败
				Toast.makeText(FenXiangActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				hideShareView();// 隐藏分享布局
				break;
			case 2:// 分享成功
				Toast.makeText(FenXiangActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				hideShareView();// 隐藏分享布局
				break;
			case 3:// 分享取消
				Toast.makeText(FenXiangActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
				hideShareView();// 隐藏分享布局
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new instance is created per share click, and its single message field is reused by
	 * whichever callback fires.
	 */
	class MyPlatformActionListener implements PlatformActionListener {
		Message message = new Message();

		@Override
		public void onError(Platform platform, int action, Throwable error) {// 错误
			error.printStackTrace();
			message.what = 1;
			handler.sendMessage(message);
		}

		@Override
		public void onComplete(Platform platform, int platformId, HashMap<String, Object> res) {// 成功
			message.what = 2;
			handler.sendMessage(message);
		}

		@Override
		public void onCancel(Platform platform, int action) {// 取消
			message.what = 3;
			handler.sendMessage(message);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result returned from another activity, such as a share screen, closes the panel.
		hideShareView();// 隐藏分享布局
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = true;
		// Back is consumed, returning true, only while the panel is marked shown and the backdrop
		// is visible; otherwise the base class handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isHide && relativeLayout.getVisibility() == View.VISIBLE) {// 当点击了返回键，且分享视图没有隐藏时，则先隐藏分享视图
			hideShareView();
		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/** 保存图片 **/
	public void saveImg() {
		// Decodes the same drawable the WeChat targets use and writes it at JPEG quality 100 to
		// car.jpg in the external storage root, replacing that file on each tap of the share
		// button.
		Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.tool_wm_car);
		FileOutputStream fos = null;
		if (SdcardUtil.hasSdCord()) {
			try {
				imgPath = Environment.getExternalStorageDirectory().toString() + "/car.jpg";
				fos = new FileOutputStream(imgPath);
				bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Flush and close run even after a write failure; errors while closing are
				// swallowed.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {

					}
				}
			}
		}
	}
}

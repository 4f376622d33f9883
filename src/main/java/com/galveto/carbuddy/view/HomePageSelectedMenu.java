/*
 * Builds a full-width popup anchored to the bottom of the screen in one of two forms. showShare
 * inflates a panel of six share targets. show adds one button per string from setStrArray, with
 * thin dividers between them. Both keep the popup in one field: while it is set, another show or
 * showShare call returns null, and hide clears it. Every click goes to onClick, which hides the
 * back view and the popup, reports a generated button's index to the listener and, for share
 * targets, hands the stored content to ShareUtil.
 */
package com.galveto.carbuddy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.common.App;
import com.galveto.carbuddy.util.ShareUtil;
import com.galveto.carbuddy.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 底部弹出的选择菜单及分享菜单
public class HomePageSelectedMenu implements OnClickListener {

	private Context mContext = null;
	/**
	 * Set by show and showShare and cleared only by hide; the null checks in both show methods use
	 * it to refuse a second popup.
	 */
	private volatile PopupWindow mPopupWindow = null;

	private LinearLayout mLinAddBtn;
	/**
	 * Buttons generated by the last show call, in mStr order; onClick maps a clicked view back to
	 * its index through this list.
	 */
	private List<Button> mListBtn = new ArrayList<Button>();
	private String[] mStr;

	private Button btnCancle;
	private onItemClickListener listener = null;

	public HomePageSelectedMenu(Context c, RelativeLayout rel) {
		mRelBack = rel;
		this.mContext = c;
	}
	public String[] getStrArray(){
		return this.mStr;
	}
	public void setStrArray(String[] strs){
		this.mStr = strs;
	}
	public void setListener(onItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Works only after show or showShare has created the popup and before hide clears it, because
	 * it calls straight on the field.
	 */
	public void setOnDismissListener(OnDismissListener listener) {
		mPopupWindow.setOnDismissListener(listener);
	}

	/**
	 * Written by showShare and read by onClick's share cases; they keep the last showShare values
	 * until replaced.
	 */
	private String shareContent;
	private String shareImg;
	private String topicsTitle;
	private String topicsHtml;

	private RelativeLayout mRelBack;

	public PopupWindow showShare(View view, String title, String content, String img, int topicsId) {

		shareContent = content;
		shareImg = img;
		topicsTitle = title;
		// The share link is the topic page address with topicsId appended as a query value, and
		// every share target receives it.
		topicsHtml = "http://203.0.113.10:8080/xczs/shareTopics?topicsId=" + topicsId;

		// The four fields above are written even when this branch returns null, so a share panel
		// that is already open will share the new values.
		if (null != mPopupWindow) { // 不为空

			return null;

		} else {
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			View mView = ((Activity) mContext).
					getLayoutInflater().inflate(R.layout.problema_share_layout, null);
			mView.findViewById(R.id.share_lyout).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.sinaWeiBo).setOnClickListener(this);
			mView.findViewById(R.id.qq).setOnClickListener(this);
			mView.findViewById(R.id.qqZone).setOnClickListener(this);
			mView.findViewById(R.id.wechat).setOnClickListener(this);
			mView.findViewById(R.id.wechatMoments).setOnClickListener(this);
			mView.findViewById(R.id.wechatFavorite).setOnClickListener(this);

			mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);

			mPopupWindow.setAnimationStyle(R.style.Animations);
			mPopupWindow.setWidth(display.getWidth());
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(false);
			mPopupWindow.setOutsideTouchable(true);
			// A touch outside the popup becomes hide(), which also clears the field so a later
			// show can build a new popup; unlike onClick, it leaves the back view visible.
			mPopupWindow.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						hide();
						return true;
					}
					return false;
				}
			});
			mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

			return mPopupWindow;
		}

	}

	public PopupWindow show(View view) {
		if (null != mPopupWindow) { // 不为空

			return null;

		} else {
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			View mView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.activity_circle_home_page_selected_menu3, null);

			mLinAddBtn = (LinearLayout) mView.findViewById(R.id.popup_widow_lin);
			// Only this menu's buttons are matched in onClick, not those of one shown before.
			mListBtn.clear();
			// mStr must be set with setStrArray first. Each button's id is its index, which
			// onClick matches against.
			for (int i = 0; i < mStr.length; i++) {
				final Button button = new Button(mContext);
				button.setText(mStr[i]);
				button.setId(i);
				button.setTextColor(mContext.getResources().getColor(R.color.popupWindow_bottom_color_text));
				button.setTextSize(17f);
				button.setOnClickListener(this);
				mLinAddBtn.addView(button);

				// With three strings, button 0 gets the first-item drawable, button 1 is plain
				// white and button 2 gets the last-item drawable; a lone button gets the cancel
				// drawable.
				if (mStr.length == 1) { // 只有一个按钮
					button.setBackgroundResource(R.drawable.cancle_operation_background);
				} else if (i == 0) { // 第一个按钮
					button
							.setBackgroundResource(R.drawable.collection_operation_background);
				} else if (i == (mStr.length - 1)) { // 最后一个按钮
					button.setBackgroundResource(R.drawable.share_operation_background);
				} else { // 中间的按钮
					button.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				}

				// addView above gave the button LinearLayout params, so this cast and edit depend
				// on the button being added first.
				LayoutParams btnp = (LayoutParams) button.getLayoutParams();
				btnp.setMargins(10, 0, 10, 0);
				button.setLayoutParams(btnp);

				// Children alternate button and divider: for three strings they are button 0,
				// divider, button 1, divider, button 2.
				if (always_judge(i)) {
					LinearLayout line = new LinearLayout(mContext);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT, 2);// 设置分割线宽高
					params.setMargins(10, 0, 10, 0);
					line.setBackgroundColor(0xffbcbcbc);
					line.setLayoutParams(params);
					mLinAddBtn.addView(line);
				}
				mListBtn.add(button);

			}

			mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setAnimationStyle(R.style.Animations);
			mPopupWindow.setWidth(display.getWidth());

			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(false);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						hide();
						return true;
					}
					return false;
				}
			});

			mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

			// The cancel button comes from the inflated layout; a click on it runs onClick's
			// common steps, hiding the back view and the popup.
			btnCancle = ((Button) mView
					.findViewById(R.id.activity_circle_home_page_selected_menu_cancle));
			btnCancle.setOnClickListener(this);
		}
		return mPopupWindow;
	}

	// 除最后一个按钮外，每个按钮后都加一条分割线
	private boolean always_judge(int i) {
		if (i != mStr.length - 1)
		{
			return true;
		} else {
			return false;
		}
	}

	public void hide() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;

		}
	}

	/**
	 * Child 2 is the second generated button (index 1), given the button-divider order; needs a
	 * prior show with at least two strings.
	 */
	public Button get2Burron() {
		return (Button) mLinAddBtn.getChildAt(2);

	}

	/**
	 * Child 4 is the third generated button (index 2); needs at least three strings.
	 */
	public Button get3Burron() {

		return (Button) mLinAddBtn.getChildAt(4);
	}

	@Override
	public void onClick(View v) {

		// Every click, menu or share, first hides the back view and the popup, so the panel closes
		// before sharing starts.
		mRelBack.setVisibility(View.GONE);
		hide();

		// The reported position equals the button's index in mStr; a listener must be set before a
		// generated button is clicked.
		for (int i = 0; i < mListBtn.size(); i++) {
			if (mListBtn.get(i).getId() == v.getId()) {

				listener.onItemClick(i);
			}
		}
		Bitmap bitmap;
		// Each share case acts only if showShare stored content. Sina gets content and link as one
		// text. QQ, QQ Zone and WeChat friends use the app name as title, while WeChat favourites
		// and Moments use the topic title. The three WeChat targets also get a bitmap decoded from
		// a drawable.
		switch (v.getId()) {
			case R.id.sinaWeiBo:
				if (null != shareContent) {
					ShareUtil.shareToSina(shareContent + topicsHtml, shareImg,
							new MyPlatformActionListener());
				}

				break;
			case R.id.qq:
				if (null != shareContent) {
					ShareUtil.shareToQQ(topicsHtml, mContext
							.getString(R.string.app_name), shareContent, shareImg,
							new MyPlatformActionListener());
				}

				break;
			case R.id.qqZone:
				if (null != shareContent) {
					ShareUtil.shareToQQZone(topicsHtml, mContext
							.getString(R.string.app_name), shareContent, shareImg,
							new MyPlatformActionListener());
				}

				break;
			case R.id.wechat:
				if (null != shareContent) {
					bitmap = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.first_page);
					ShareUtil.shareToWeiChat(topicsHtml, mContext.getResources().getString(R.string.app_name),
							shareContent, shareImg, bitmap, Wechat.NAME,
							new MyPlatformActionListener());
				}

				break;
			case R.id.wechatFavorite:
				if (null != shareContent) {
					bitmap = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.first_page);
					ShareUtil.shareToWeiChat(topicsHtml, topicsTitle, shareContent,
							shareImg, bitmap, WechatFavorite.NAME,
							new MyPlatformActionListener());
				}

				break;
			case R.id.wechatMoments:

				if (null != shareContent) {
					bitmap = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.first_page);
					ShareUtil.shareToWeiChat(topicsHtml, topicsTitle, shareContent,
							shareImg, bitmap, WechatMoments.NAME,
							new MyPlatformActionListener());
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Each callback posts its toast through App's UI-thread runner, so it shows on the main thread
	 * whatever thread the SDK calls from; the toasts report failure, success and cancellation.
	 */
	class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onError(Platform platform, int arg1, Throwable arg2) {
			App.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.show(mContext, "分享失败");
				}
			});
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			App.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.show(mContext, "分享成功");
				}
			});
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			App.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.show(mContext, "分享取消");
				}
			});
		}

	}

	/**
	 * 菜单项点击监听接口
	 */
	public interface onItemClickListener {

		/**
		 * position is the index of the clicked string in the array given to setStrArray.
		 */
		void onItemClick(int position);

	}

}

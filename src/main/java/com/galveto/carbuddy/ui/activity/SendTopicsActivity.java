/*
 * Lets the user write a topic with a title, content and an optional picture, and submit it to the
 * server. The send button in the navigation bar checks the two text fields and then calls
 * getSubmitTopics. The picture comes from a selection menu whose choices go to the base class. The
 * cropped result comes back through onActivityResult into the shared bitmap field, and the delete
 * icon clears it again. The one submit handler is kept in a field so that a newer request, or
 * onDestroy, can cancel it, and a reply with resultCode 0 closes the screen.
 */
package com.galveto.carbuddy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseSelectImgActivity;
import com.galveto.carbuddy.util.KeyboardUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.HomePageSelectedMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

/**
 * 发送话题
 */
public class SendTopicsActivity extends BaseSelectImgActivity {

	private EditText	etTitle;
	private EditText	etContent;
	private ImageView	ivSrc;
	private final String TAG = SendTopicsActivity.class.getSimpleName();
	private HomePageSelectedMenu menu;
	private ImageView	ivDelete;
	/**
	 * Holds the handler of the latest submit request, so a new request can cancel the earlier one
	 * and onDestroy can cancel whatever is still tracked.
	 */
	private AsyncHttpResponseHandler getSubmitTopicsHandler;
	/**
	 * Category id sent with each topic; it is read from the launching intent in onCreate and is 0
	 * when the "cId" extra is absent.
	 */
	private int cId;

	@Override
	public int layoutResID() {
		return R.layout.activity_send_topics;
	}

	@Override
	public void initView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("\u53d1\u8bdd\u9898");
		// The listener is attached before etTitle and etContent are looked up below. That works
		// because it only runs on a tap, after onCreate has assigned both fields.
		getRightTvLin("\u53d1\u9001").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so text made only of spaces counts as empty: "   "
				// becomes "" and fails the check.
				String sTitle = etTitle.getText().toString().trim();
				String sContent = etContent.getText().toString().trim();

				// The title is checked first, so when both fields are empty only the title message
				// appears.
				if (TextUtils.isEmpty(sTitle)) {
					showMessage("\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
				} else if (TextUtils.isEmpty(sContent)) {
					showToast("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
				} else {
					Log.e(TAG, "file:" + bitmap + "------" + getBitmap(bitmap));
					// With no picture chosen the topic is submitted with a null file; otherwise
					// the base class's getBitmap turns the current bitmap into a File for upload.
					if (bitmap == null)
						getSubmitTopics(sTitle, sContent, null);
					else
						getSubmitTopics(sTitle, sContent, getBitmap(bitmap));
				}
			}
		});
		etTitle = (EditText) findViewById(R.id.activity_send_topics_et_title);
		etContent = (EditText) findViewById(R.id.activity_send_topics_et_content);
		ivSrc = (ImageView) findViewById(R.id.activity_send_topics_imageview);
		ivDelete = (ImageView) findViewById(R.id.send_image_icon_red);

		// Both image views are handled by this activity's onClick at the bottom of the class.
		ivDelete.setOnClickListener(this);
		ivSrc.setOnClickListener(this);
		initPopupWindow();
		cId = getIntent().getIntExtra("cId", 0);
	}

	private void initPopupWindow() {
		String[] strings = getResources().getStringArray(R.array.picture_and_take_photo_array);
		menu = new HomePageSelectedMenu(this, getRelBackground());
		menu.setStrArray(strings);
		menu.setListener(new HomePageSelectedMenu.onItemClickListener() {

			@Override
			public void onItemClick(int positon) {
				// Menu positions are handled by the base class's onViewClickMenu.
				onViewClickMenu(positon);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the current picture in place.
		if (resultCode == RESULT_CANCELED)// 取消
			return;
		switch (requestCode) {
		case GET_FROM_ZOOM:
			if (data != null) {

				// Releases the earlier picture before the cropped one takes its place.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped image comes back as a Bitmap under the "data" extra.
					bitmap = bundle.getParcelable("data");
					ivSrc.setImageBitmap(bitmap);
				}
			}
			break;
		default:
			// Request codes other than GET_FROM_ZOOM are handed to the base class.
			super.onActivityResult(requestCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any submit that is still tracked is cancelled when the screen is destroyed, and the
		// reference is cleared.
		if (getSubmitTopicsHandler != null) {
			getSubmitTopicsHandler.cancle();
			getSubmitTopicsHandler = null;
		}
	}

	public void getSubmitTopics(String title, String answer, File file) {
		// Sends the stored user id and cId together with the title, the content (passed as answer)
		// and the optional image file.
		APIClient.getSubmitTopics(MyPerference.getUserId(), cId, title, answer, file, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading view shown here is hidden in onFinish, which the handler reaches
				// after both success and failure.
				showLoadingView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Only one submit is tracked at a time: a new request cancels the previous one, so
				// two quick taps on send leave only the latest request active.
				if (getSubmitTopicsHandler != null)
					getSubmitTopicsHandler.cancle();
				getSubmitTopicsHandler = this;
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getSubmitTopics:" + content);
				super.onSuccess(statusCode, content);
				try {
					Gson gson = new Gson();
					BaseResponse bResponse = gson.fromJson(content, BaseResponse.class);
					// A resultCode of 0 means the topic was accepted, so the keyboard is hidden
					// and the screen closes. Any other code shows a failure toast and keeps the
					// input for another try.
					if (bResponse.getResultCode() == 0) {
						KeyboardUtil.hideSoftInput(SendTopicsActivity.this);
						finish();
					} else
						showToast("\u53d1\u9001\u5931\u8d25");
				} catch (Exception e) {
					// A body Gson cannot parse, or an empty body that yields null and then fails
					// on getResultCode, lands here and shows the data format error.
					e.printStackTrace();
					showToast(R.string.data_format_error);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failures reuse the same data-format message as parse errors.
				showToast(R.string.data_format_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_send_topics_imageview:
			// Tapping the picture opens the selection menu built in initPopupWindow, anchored to
			// the picture.
			menu.show(ivSrc);
			getRelSliding();
			break;

		case R.id.send_image_icon_red:
			// The delete icon drops the chosen picture and restores the placeholder, so the next
			// send goes out without a file.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			ivSrc.setImageResource(R.drawable.picture_grid_view_default);// 设置照片的默认图形
			break;
		}
	}

}

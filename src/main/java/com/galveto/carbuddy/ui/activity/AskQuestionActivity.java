/*
 * Collects the text of a new question and an optional image, then hands both to
 * SignQuestionActivity for the next step. The image comes from the inherited picker and is shown
 * in a preview after the crop result, with a delete button that recycles it. When the next screen
 * returns the result code NEXT, the bitmap is recycled and this screen closes as well.
 */
package com.galveto.carbuddy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseSelectImgActivity;

public class AskQuestionActivity extends BaseSelectImgActivity implements View.OnClickListener {
	private EditText questionText;
	private ImageView upImageView;
	private View deleteUpImg;
	/**
	 * Request code for SignQuestionActivity. The same value is also checked as the result code
	 * that tells this screen to finish.
	 */
	protected static final int NEXT = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("我的问题");
		questionText = (EditText) findViewById(R.id.question_text);
		findViewById(R.id.select_image).setOnClickListener(this);
		findViewById(R.id.scrollView).setOnClickListener(this);
		findViewById(R.id.blank_area).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		upImageView = (ImageView) findViewById(R.id.upImageView);
		deleteUpImg = findViewById(R.id.deleteUpImg);
		deleteUpImg.setVisibility(View.GONE);
		deleteUpImg.setOnClickListener(this);
		findViewById(R.id.nav_go_home).setVisibility(View.GONE);
	}

	@Override
	public int layoutResID() {
		return 0;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_ask_question;
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Taps on the empty areas only dismiss the keyboard.
		case R.id.blank_area:
		case R.id.scrollView:
			hideKeyboard();
			break;
		case R.id.select_image:
			// 得到焦点不出现键盘
			hideKeyboard();
			showSelectImgView();
			break;
		case R.id.next:
			String questonText = questionText.getText().toString().trim();
			if (TextUtils.isEmpty(questonText)) {
				showToast("请输入问题内容");
				return;
			}
			Intent intent = new Intent(AskQuestionActivity.this, SignQuestionActivity.class);
			Bundle bundle = new Bundle();
			// The bitmap is null when no image was picked or the image was deleted. It is passed
			// as a parcelable extra, and upImageUri is passed as the intent data.
			bundle.putParcelable("uploadImg", bitmap);
			intent.putExtras(bundle);
			intent.setData(upImageUri);
			intent.putExtra("questionText", questonText);
			startActivityForResult(intent, NEXT);
			break;
		// Recycles the image and clears the preview, then hides the delete button until a new
		// image is set.
		case R.id.deleteUpImg:
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			upImageView.setImageBitmap(null);
			deleteUpImg.setVisibility(View.GONE);
			break;
		default:
			super.onViewClick(v);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		seleteImgView.setVisibility(View.GONE);
		// Request codes below 100 are treated as picker results. NEXT is 1000, so the return from
		// SignQuestionActivity goes to the else branch. For example, request 1000 with result 1000
		// recycles the bitmap and finishes, while request 1000 with any other result does nothing.
		if (requestCode < 100) {
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				break;
			default:
				if (requestCode == GET_FROM_ZOOM) {
					setImageToView(data);
				} else {
					super.onActivityResult(requestCode, data);
				}
				break;
			}
		} else if (resultCode == NEXT) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			finish();
		}
	}

	private void setImageToView(Intent data) {
		if (data != null) {
			// The old bitmap is recycled first when a new one replaces it. The delete button shows
			// only once a new image is set.
			if (bitmap != null && data.getExtras() != null) {
				bitmap.recycle();
				bitmap = null;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				bitmap = extras.getParcelable("data");
				upImageView.setImageBitmap(bitmap);
				deleteUpImg.setVisibility(View.VISIBLE);
			}
		}
	}

}

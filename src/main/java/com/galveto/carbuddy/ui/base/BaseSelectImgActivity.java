/*
 * Serves as the base for activities that let the user take or choose a picture, crop it, and write
 * a bitmap to external storage. A slide-up panel (selectImgLyout inside seleteImgView) offers
 * camera, gallery and cancel. onViewClick or onViewClickMenu launches the matching activity under
 * request code 2 or 1. The overload onActivityResult(int, Intent) stores upImageUri and starts a
 * crop that returns under code 3. The camera path relies on createImage setting upImageName before
 * getImageUri is built, and the same name is read again when the result comes back. isHide tracks
 * the panel so the back key can close it first.
 */
package com.galveto.carbuddy.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.util.SdcardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseSelectImgActivity extends HFBaseActivity implements
		OnClickListener {

	/**
	 * Because the name is fixed, each getBitmap call overwrites the file written by the previous
	 * one.
	 */
	private static final String UPLOAD_IMAGE_NAME = "uploadImg.jpg";
	// 用来标识请求相机功能的activity
	protected static final int GET_FROM_CAMERA = 2;
	// 用来标识请求gallery的activity
	protected static final int GET_FROM_GALLERY = 1;
	// 处理剪切后的照片
	protected static final int GET_FROM_ZOOM = 3;
	// 获取上传声明需要上传的图片名称
	protected String upImageName;
	// 获取uri
	protected Uri upImageUri;
	protected ViewGroup seleteImgView;
	protected ViewGroup selectImgLyout;
	private String path = "";
	/**
	 * Stays true while the panel is hidden or sliding out; onKeyDown only intercepts the back key
	 * when it is false.
	 */
	protected boolean isHide = true;
	protected Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		seleteImgView = (ViewGroup) findViewById(R.id.seleteImgView);
		selectImgLyout = (ViewGroup) findViewById(R.id.selectImgLyout);
		// The camera, gallery and cancel buttons are wired only when the layout contains the
		// panel.
		if (seleteImgView != null) {
			seleteImgView.setOnClickListener(this);
			findViewById(R.id.camera).setOnClickListener(this);
			findViewById(R.id.gallery).setOnClickListener(this);
			findViewById(R.id.cancle).setOnClickListener(this);
		}
	}

	// 根据菜单位置打开相册或相机
	public void onViewClickMenu(int position) {
		switch (position) {
		case 0:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, GET_FROM_GALLERY);
			break;
		case 1:
			// 判断是否插入sd卡
			if (SdcardUtil.hasSdCord()) {
				createImage();
				Intent intentFromCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						getImageUri());
				// The output Uri points at the file named by createImage; for GET_FROM_CAMERA,
				// onActivityResult rebuilds this same Uri instead of reading the returned intent.
				intentFromCamera.putExtra("return-data", true);
				startActivityForResult(intentFromCamera, GET_FROM_CAMERA);
			} else {
				showToast("\u8bf7\u88c5\u4e0aSD\u5361");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for any view other than camera, gallery, cancel or the panel backdrop, so the
	 * caller knows to handle that view itself.
	 */
	protected boolean onViewClick(View v) {
		boolean hasClick = true;
		if (v.getId() == R.id.camera) {
			// 判断是否插入sd卡
			if (SdcardUtil.hasSdCord()) {
				createImage();
				Intent intentFromCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						getImageUri());
				intentFromCamera.putExtra("return-data", true);
				startActivityForResult(intentFromCamera, GET_FROM_CAMERA);
			} else {
				showToast("\u8bf7\u88c5\u4e0aSD\u5361");
			}
		} else if (v.getId() == R.id.gallery) {
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, GET_FROM_GALLERY);
		} else if (v.getId() == R.id.cancle || v.getId() == R.id.seleteImgView) {
			hideSelectImgView();
		} else {
			hasClick = false;
		}
		return hasClick;
	}

	/**
	 * Gallery results take the Uri from the returned intent, while camera results reuse
	 * getImageUri, so upImageName must still hold the name set before launch. Any other code
	 * leaves upImageUri unchanged and still passes it to the crop.
	 */
	protected void onActivityResult(int requestCode, Intent data) {
		if (requestCode == GET_FROM_GALLERY) {
			upImageUri = data.getData();
		} else if (requestCode == GET_FROM_CAMERA) {
			upImageUri = getImageUri();
		}
		// 剪切选中的图片
		startPhotoZoom(upImageUri);
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Does nothing while upImageUri is null.
		if (upImageUri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪裁
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例，这里设置正方形
			intent.putExtra("aspectX", 5);
			intent.putExtra("aspectY", 5);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 260);
			intent.putExtra("outputY", 260);
			intent.putExtra("return-data", true);
			// 取得裁剪后的图片
			startActivityForResult(intent, GET_FROM_ZOOM);
		}
	}

	protected Uri getImageUri() {
		return Uri.fromFile(new File(Constants.getUploaImgDir(), upImageName));
	}

	/**
	 * Creates the upload directory if it is missing, then names the file by the current
	 * milliseconds, so each capture gets a new name.
	 */
	protected void createImage() {
		File dir = new File(Constants.getUploaImgDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}

		upImageName = System.currentTimeMillis() + ".jpg";
	}

	protected void showSelectImgView() {
		seleteImgView.setVisibility(View.VISIBLE);
		selectImgLyout.setVisibility(View.VISIBLE);
		isHide = false;
		setChildEnabled(selectImgLyout, true);
		// Slides in from one parent height below to its laid-out position over 300 ms; the
		// children are enabled first so the buttons respond.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		selectImgLyout.startAnimation(animation);
	}

	protected void hideSelectImgView() {
		// The backdrop stays visible during the 300 ms slide-down and becomes GONE only in
		// onAnimationEnd; the children are disabled at once, so taps during the slide are ignored.
		seleteImgView.setVisibility(View.VISIBLE);
		isHide = true;
		setChildEnabled(selectImgLyout, false);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1.0f);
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
				seleteImgView.setVisibility(View.GONE);
			}
		});
		selectImgLyout.startAnimation(animation);
	}

	/**
	 * @description 将bitmap保存为文件并返回File
	 */
	public File getBitmap(Bitmap bitmap) {
		Map<String, File> fileMap = new HashMap<String, File>();
		File file = null;
		try {

			// 需要上传的文件
			path = "file://"
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/CarBuddy/image_from_camera";
			Log.e("qqqq", path);
			file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/CarBuddy/image_from_camera",
					UPLOAD_IMAGE_NAME);
			file.getParentFile().mkdirs(); // a gallery pick comes without createImage
			OutputStream stream = new FileOutputStream(file);
			// Writes a JPEG at quality 100 over any earlier upload file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.close();
			fileMap.put(file.getName(), file);
		} catch (Exception e) {
			e.printStackTrace();
			// No earlier picture is left to go up in place of this one.
			file.delete();
		}

		return file;
	}

	public String getFilePath() {
		return path;
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Affects direct children only; nested views keep their own enabled state.
	 */
	private void setChildEnabled(ViewGroup layout, boolean enabled) {
		int childNum = layout.getChildCount();
		for (int i = 0; i < childNum; i++) {
			layout.getChildAt(i).setEnabled(enabled);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = true;
		// A back press while the panel is showing hides it and returns true, which consumes the
		// key; every other case goes to the superclass.
		if (seleteImgView != null && keyCode == KeyEvent.KEYCODE_BACK
				&& !isHide && seleteImgView.getVisibility() == View.VISIBLE) {
			hideSelectImgView();
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

}

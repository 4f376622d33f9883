/*
 * Shows one question described by the launching intent (asker nickname, title and avatar) and lets
 * the user post answers to it, either as typed text or as a picked image. Text and image answers
 * both go through submitAnswer, which uploads through APIClient and shows a loading view while the
 * request runs. Only text answers that the server accepts are appended to the in-memory answers
 * list behind the ListView. Nothing is loaded from the server, so the list starts empty each time
 * the screen opens.
 */
package com.galveto.carbuddy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseSelectImgActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionActivity extends BaseSelectImgActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The launching intent is kept so the question id "qId" can be read again whenever an answer
	 * is sent, including from onActivityResult.
	 */
	private Intent data;
	private EditText answerTextView;
	private ListView answerList;
	private MyAnswerAdapter adapter;
	private List<String> answers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = getIntent();
		answers = new ArrayList<String>();
		String nickName = data.getStringExtra("nickName");
		initNavigationBar(nickName + "的提问");
		findViewById(R.id.nav_go_home).setVisibility(View.GONE);
		TextView questionTitle = (TextView) findViewById(R.id.questionTitle);
		questionTitle.setText(data.getStringExtra("questionTitle"));
		ImageView headImg = (ImageView) findViewById(R.id.headImg);
		headImg.setImageResource(R.drawable.head_icon);
		// An avatar string that starts with "http", in any letter case, goes to the universal
		// image loader. Any other non-empty value goes to HttpClientConfig.finalBitmap. An empty
		// or missing extra keeps the default head icon set just above.
		if (!TextUtils.isEmpty(data.getStringExtra("headImg"))) {
			if (data.getStringExtra("headImg").toLowerCase().startsWith("http")) {
				ImageLoader.getInstance().displayImage(data.getStringExtra("headImg"), headImg);
			} else {
				HttpClientConfig.finalBitmap(data.getStringExtra("headImg"), headImg);
			}
		}
		findViewById(R.id.selectUpImage).setOnClickListener(this);
		findViewById(R.id.answerQuestion).setOnClickListener(this);
		answerTextView = (EditText) findViewById(R.id.answerText);
		answerList = (ListView) findViewById(R.id.answerList);
		answerList.setOnItemClickListener(this);
		adapter = new MyAnswerAdapter();
		answerList.setAdapter(adapter);
	}

	@Override
	public int layoutResID() {
		return 0;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_answer_question;
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectUpImage:
			// 得到焦点不出现键盘
			hideKeyboard();
			showSelectImgView();
			break;
		case R.id.answerQuestion:
			String answerText = answerTextView.getText().toString().trim();
			if (TextUtils.isEmpty(answerText)) {
				showToast("回答不能能为空");
				return;
			}
			// A missing "qId" extra reads as -1, so the answer is refused with a toast and nothing
			// is sent.
			int qId = data.getIntExtra("qId", -1);
			if (qId == -1) {
				showToast("系统错误");
				return;
			}
			// The null file marks this as a text answer, which is how submitAnswer decides whether
			// to echo the text into the list.
			submitAnswer(qId, MyPerference.getUserId(), answerText, null);
			break;
		default:
			super.onViewClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyboard();
	}

	/**
	 * Backs the ListView with the enclosing activity's answers list. getItem and getItemId return
	 * placeholders, and each row is inflated afresh instead of reusing convertView.
	 */
	class MyAnswerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(AnswerQuestionActivity.this, R.layout.answer_question_adapter_view, null);
			TextView answerText = (TextView) view.findViewById(R.id.answerText);
			answerText.setText(answers.get(position));
			return view;
		}

	}

	/**
	 * file is null for a text answer and set for an image answer, in which case answerContent is
	 * the empty string.
	 */
	private void submitAnswer(int qId, int uId, final String answerContent, final File file) {
		APIClient.submitAnswer(qId, uId, answerContent, file, new AsyncHttpResponseHandler() {

			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingView();
			};

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					BaseResponse result = new Gson().fromJson(content, BaseResponse.class);
					// A successful text answer is appended and the list is refreshed, so the user
					// sees it without a reload. An image answer only clears the input and shows
					// the toast. A body that fails to parse lands in the catch and shows the data
					// error toast.
					if (result.isSuccess()) {
						if (file == null) {
							answers.add(answerContent);
							adapter.notifyDataSetChanged();
						}
						answerTextView.setText("");
						showToast("上传成功");
					} else {
						showToast("上传失败");
					}
				} catch (Exception e) {
					showToast("数据异常");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image picker panel is hidden on every result, including a cancel.
		seleteImgView.setVisibility(View.GONE);
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			break;
		default:
			// Only GET_FROM_ZOOM submits an image here. Other codes go to the base class handler.
			if (requestCode == GET_FROM_ZOOM) {
				if (data != null) {
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					Bundle extras = data.getExtras();
					if (extras != null) {
						bitmap = extras.getParcelable("data");
					}
					// The parameter named data shadows the field, so this.data is needed to reach
					// the launching intent that carries "qId".
					int qId = this.data.getIntExtra("qId", -1);
					if (qId == -1) {
						showToast("系统错误");
						return;
					}
					// The cropped bitmap is written to a JPEG file and sent with empty answer
					// text.
					submitAnswer(qId, MyPerference.getUserId(), "", getBitmapFile(bitmap));
				}
			} else {
				super.onActivityResult(requestCode, data);
			}
			break;
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 under a fixed file name in the upload directory,
	 * so each call overwrites the previous upload file. Exceptions are only printed, and the File
	 * object is returned either way.
	 */
	private File getBitmapFile(Bitmap photo) {
		File file = null;
		OutputStream out = null;
		try {
			file = new File(Constants.getUploaImgDir(), "uploadImg.jpg");
			file.getParentFile().mkdirs(); // only a camera pick makes the folder
			out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

}

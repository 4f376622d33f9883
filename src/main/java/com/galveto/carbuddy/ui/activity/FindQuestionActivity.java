/*
 * Question search screen: a centred search bar slides to the left when its input gains focus, and
 * a rightward swipe across the background slides it back and hides the keyboard. Every text change
 * either shows the empty-state hint or shows the results area and sends a search request with the
 * new text. Replies are parsed with Gson into a list for SearchQuestionAdapter, and an empty list
 * or an unsuccessful response shows the "attention" view instead. Tapping a result opens
 * QuestionDetailsActivity with fields read from that row's ViewHolder.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.SearchQuestionAdapter;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.http.net.SearchQuestionResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.DensityUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class FindQuestionActivity extends BaseActivity implements
		View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Raw X recorded at ACTION_DOWN; each later ACTION_MOVE measures its horizontal distance from
	 * this point.
	 */
	private float rawX;

	private View lineaLyoutCenter;
	/**
	 * Blocks repeated slide-back on later move events: moveToRight runs only while this is true,
	 * and it resets it to false.
	 */
	private boolean isAtLeft = false;

	private EditText conditionView;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String conditionText = conditionView.getText().toString();
			// The empty branch is also reached when the clean button clears the text.
			if (TextUtils.isEmpty(conditionText)) {

				findAnswer.setVisibility(View.VISIBLE);
				findViewById(R.id.relativeLayout).setVisibility(View.GONE);

				clean.setVisibility(View.GONE);

			} else {

				findAnswer.setVisibility(View.GONE);
				findViewById(R.id.relativeLayout).setVisibility(View.VISIBLE);

				// A request goes out for every non-empty change, with no delay between keystrokes.
				searchQuestion(conditionText);

				clean.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus moves the bar; losing focus leaves it where it is.
			if (hasFocus) {// 有焦点

				moveToLeft(lineaLyoutCenter);
			}
		}
	};

	private View clean;
	private View attention;

	private View findAnswer;

	private SearchQuestionAdapter adapter;
	private AsyncHttpResponseHandler searchQuestionHandler;

	private ListView answerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.backgroud).setOnTouchListener(this);

		lineaLyoutCenter = findViewById(R.id.lineaLyoutCenter);

		findAnswer = findViewById(R.id.findAnswer);
		conditionView = (EditText) findViewById(R.id.condition);
		conditionView.setOnFocusChangeListener(focusChangeListener);

		conditionView.addTextChangedListener(textWatcher);

		// 查询结果
		adapter = new SearchQuestionAdapter(this);
		answerList = (ListView) findViewById(R.id.answerList);
		answerList.setAdapter(adapter);
		answerList.setOnItemClickListener(this);

		// 没有搜索到任何东西
		attention = findViewById(R.id.attention);

		// 清空按钮，点击后将text清空
		clean = findViewById(R.id.clean);
		clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the text watcher, whose empty branch hides the results
				// and this button.
				conditionView.setText("");
			}
		});
		// Stays hidden until the field contains text.
		clean.setVisibility(View.GONE);

		// 取消按钮
		findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
			}
		});
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_find_question;
	}

	/**
	 * 将一个视图移到最左边
	 */
	private void moveToLeft(View view) {
		// X moves from 0 to −left + 4dp. For example, with left = 200 px and 4dp = 8 px, the bar
		// shifts −192 px and ends 4dp from the parent's left edge. There is no fill-after, so at
		// the end the centre bar is hidden and the left-docked layout is shown in its place.
		TranslateAnimation animation = new TranslateAnimation(0,
				-lineaLyoutCenter.getLeft()
						+ DensityUtil.dip2px(FindQuestionActivity.this, 4),
				0, 0);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lineaLyoutCenter.setVisibility(View.GONE);
				findViewById(R.id.lineaLyoutLeft).setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(animation);
		// Set as soon as the animation starts, not when it ends.
		isAtLeft = true;
	}

	private void moveToRight(View view) {
		// The centre bar is shown and the left layout hidden before animating, so the bar slides
		// from the left offset back to 0; fill-after keeps it at the end position.
		view.setVisibility(View.VISIBLE);
		findViewById(R.id.lineaLyoutLeft).setVisibility(View.GONE);

		TranslateAnimation animation = new TranslateAnimation(
				-lineaLyoutCenter.getLeft()
						+ DensityUtil.dip2px(FindQuestionActivity.this, 4), 0,
				0, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);

		view.startAnimation(animation);
		isAtLeft = false;
	}

	private void hideKeyboard() {
		// 隐藏软件盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(FindQuestionActivity.this
					.getCurrentFocus().getWindowToken(), 2);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			rawX = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:

			float curX = event.getRawX();
			float moveX = curX - rawX;

			// 向右滑动超过100像素时，将搜索栏移回中间
			if (moveX > 100) {
				if (isAtLeft) {
					// Asks focus for the touched background; when it takes it, the input loses
					// focus, so a later tap on the input fires the focus listener and slides the
					// bar left again.
					v.requestFocus();
					// 隐藏软件盘
					hideKeyboard();

					moveToRight(lineaLyoutCenter);

				}
			}

			break;
		default:
			break;
		}
		// Returns true for every event; without consuming ACTION_DOWN, this view would not receive
		// the later ACTION_MOVE events.
		return true;
	}

	private void searchQuestion(String title) {
		APIClient.searchQuestion(title, new AsyncHttpResponseHandler() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Only the latest search is shown: a reply for earlier text is cancelled.
				if (searchQuestionHandler != null) {
					searchQuestionHandler.cancle();
				}
				searchQuestionHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				try {

					List<SearchQuestionResponse> list = new Gson().fromJson(
							content,
							new TypeToken<List<SearchQuestionResponse>>() {
							}.getType());
					// A null or empty list shows the attention view in place of the results list.
					if (null != list && list.size() != 0) {
						attention.setVisibility(View.GONE);
						answerList.setVisibility(View.VISIBLE);

						adapter.refresh(list);
					} else {
						attention.setVisibility(View.VISIBLE);
						answerList.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// If the body is not a JSON list, it is parsed as a BaseResponse; only an
					// unsuccessful one changes the views, and a successful one leaves the current
					// results in place.
					try {
						BaseResponse response = new Gson().fromJson(content,
								BaseResponse.class);

						if (!response.isSuccess()) {

							attention.setVisibility(View.VISIBLE);
							answerList.setVisibility(View.GONE);
						}
					} catch (Exception e1) {
						// When both parses fail, the message from the first parse error is logged.
						Log.e("ProblemFragment",
								"数据格式异常:" + e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The clicked row's data is read from its ViewHolder tag rather than looked up by position
		// in the adapter.
		SearchQuestionAdapter.ViewHolder holder = (SearchQuestionAdapter.ViewHolder) view.getTag();

		SearchQuestionResponse response = holder.response;

		Intent intent = new Intent(this, QuestionDetailsActivity.class);

		intent.putExtra("nickName", response.getNickName());
		intent.putExtra("qId", response.getqId());
		intent.putExtra("uId", response.getuId());
		intent.putExtra("headImg", response.getHeadImg());

		startActivity(intent);
	}
}

/*
 * Composite input row: inflates an EditText, a clear button and a search icon into this
 * LinearLayout and keeps the clear button's visibility in step with the text. Construction runs
 * init first, which finds the children and attaches listeners, then, only in the XML constructor,
 * initAttrs applies optional sizes, icon visibility, text size and hint from styled attributes.
 * Callers read and change the text through getContent, setText, setHint or the exposed EditText
 * and icon.
 */
package com.galveto.carbuddy.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galveto.carbuddy.R;

/**
 * 
 * @description:封装好的带自定义搜索按鈕的EditText
 */
public class EditTextInput extends LinearLayout {

	private EditText mInput;
	private Button mCleanInput;
	private ImageView mSearchIcon;

	public EditTextInput(Context context) {
		super(context);
		init();
	}

	public EditTextInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// Must follow init, since initAttrs writes to the child views init looks up; the
		// one-argument constructor applies no attributes.
		initAttrs(context, attrs);
	}

	/**
	 * Always reports the inner EditText's id, whatever id the layout gives this wrapper.
	 */
	@Override
	public int getId() {
		return R.id.et_input;
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_edit_text_input, this);

		mInput = (EditText) findViewById(R.id.et_input);
		mCleanInput = (Button) findViewById(R.id.btn_clear_input);

		String content = mInput.getText().toString();
		if (!StringUtils.nullStrToEmpty(content)) {
			mCleanInput.setVisibility(VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the row, so the input width does not jump when
			// it appears.
			mCleanInput.setVisibility(INVISIBLE);
		}

		mSearchIcon = (ImageView) findViewById(R.id.iv_search_icon);

		initListener();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditTextInput);
		// -1 marks a size that was not set, which leaves the layout size unchanged.
		int visibility = array.getInt(R.styleable.EditTextInput_searchIconVisibility, VISIBLE);
		// The integer goes straight to setVisibility, so the attribute must hold View's codes: 0
		// visible, 4 invisible, 8 gone.
		mSearchIcon.setVisibility(visibility);
		int width = array.getDimensionPixelOffset(R.styleable.EditTextInput_searchIconWidth, -1);
		if (width != -1) {
			setViewWidth(mSearchIcon, width);
		}
		int height = array.getDimensionPixelOffset(R.styleable.EditTextInput_searchIconHeight, -1);
		if (height != -1) {
			setViewHeight(mSearchIcon, height);
		}

		int clearBtnHeight = array.getDimensionPixelOffset(R.styleable.EditTextInput_cleanBtnHeight, -1);
		if (clearBtnHeight != -1) {
			setViewHeight(mCleanInput, clearBtnHeight);
		}
		int clearBtnWidth = array.getDimensionPixelOffset(R.styleable.EditTextInput_cleanBtnWidth, -1);
		if (clearBtnWidth != -1) {
			setViewWidth(mCleanInput, clearBtnWidth);
		}

		int textSize = array.getDimensionPixelOffset(R.styleable.EditTextInput_inputTextSize, -1);
		if (textSize != -1) {
			// getDimensionPixelOffset has already converted to pixels, so PX avoids scaling twice;
			// for example 16sp at a scaled density of 2 arrives as 32.
			mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		String hint = array.getString(R.styleable.EditTextInput_inputTextHint);
		// When the attribute is absent getString returns null and the hint is cleared.
		mInput.setHint(hint);
	}

	private void initListener() {
		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including setText calls, so clearing through the button
				// below also hides the button again.
				if (!TextUtils.isEmpty(s.toString()))
					mCleanInput.setVisibility(VISIBLE);
				else
					mCleanInput.setVisibility(INVISIBLE);
			}
		});
		mCleanInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null leaves an empty text, which fires afterTextChanged and hides this button.
				mInput.setText(null);
			}
		});
	}

	public void setHint(String str) {
		mInput.setHint(str);
	}

	public EditText getEditText() {
		return mInput;
	}

	public String getContent() {
		// Trimmed, so "  abc " gives "abc" and whitespace-only input gives an empty string.
		return mInput.getText().toString().trim();
	}

	public void setText(String text) {
		mInput.setText(text);
	}

	public ImageView getSearchIcon() {
		return mSearchIcon;
	}

	/**
	 * 给LinearLayout和RelativeLaybout设置布局中的宽度。
	 */
	private void setViewWidth(View v, int width) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		// Only LinearLayout and RelativeLayout params are changed; a view with any other params
		// keeps its width. Reassigning the params requests a new layout.
		if (layoutParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) layoutParams;
			ll.width = width;
			v.setLayoutParams(ll);
		} else if (layoutParams instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams;
			rl.width = width;
			v.setLayoutParams(rl);
		}
	}

	/**
	 * 给LinearLayout和RelativeLaybout设置布局中的高度。
	 */
	private void setViewHeight(View v, int height) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		// Same rule as setViewWidth, applied to height.
		if (layoutParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) layoutParams;
			ll.height = height;
			v.setLayoutParams(ll);
		} else if (layoutParams instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams;
			rl.height = height;
			v.setLayoutParams(rl);
		}
	}
}

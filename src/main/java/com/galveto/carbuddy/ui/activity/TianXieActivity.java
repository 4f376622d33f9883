/*
 * Shows a single-line text editor prefilled from the "zd" extra and hands the result back to the
 * caller. Confirming returns the trimmed text under "fanhui", and the back button returns an empty
 * string. Both use RESULT_OK, so the caller tells them apart only by the value.
 */
package com.galveto.carbuddy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EditTextInput;

public class TianXieActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_goback;
	private TextView tv;

	private ImageButton but;

	private EditTextInput tv_msg;

	private String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("");
		initwidget();
	}

	private void initwidget() {
		iv_goback = (ImageView) findViewById(R.id.nav_go_home);
		tv = (TextView) findViewById(R.id.nav_go_home_tv);
		tv_msg = (EditTextInput) findViewById(R.id.activity_tianxie);
		tv_msg.getSearchIcon().setVisibility(View.GONE);
		// The home icon is hidden and the text label in the same bar becomes the confirm button.
		iv_goback.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		tv.setText("确定");
		tv.setOnClickListener(this);

		but = (ImageButton) findViewById(R.id.nav_back);
		but.setOnClickListener(this);

		// getExtras must be non-null, so the starting intent has to carry at least one extra.
		String stt = getIntent().getExtras().getString("zd");
		tv_msg.getEditText().setText(stt);
		tv_msg.getEditText().setTextColor(Color.parseColor("#333333"));
		tv_msg.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		Editable etable = tv_msg.getEditText().getText();
		// Placing the selection at the text length puts the cursor after the prefilled text.
		Selection.setSelection(etable, etable.length());

	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_tianxie;
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.nav_go_home_tv:
			str = tv_msg.getEditText().getText().toString().trim();
			intent.putExtra("fanhui", str);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.nav_back:
			intent.putExtra("fanhui", "");
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}

	}

}

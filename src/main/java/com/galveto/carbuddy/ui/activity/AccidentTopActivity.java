/*
 * Shows the text passed under the "accident_top" extra, parsed as HTML, in the single TextView of
 * the activity_showmessage layout, under its own navigation title.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;

public class AccidentTopActivity extends BaseActivity {
	
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initNavigationBar("事故赔偿");
		tv = (TextView) findViewById(R.id.activity_showmessage_tv);
		// Filled by AccidentActivity with entry 0's title and content.
		String message = getIntent().getStringExtra("accident_top");
		Spanned s = Html.fromHtml(message);
		tv.setText(s);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_showmessage;
	}

}

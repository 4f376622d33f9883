/*
 * Shows the text from the "blame_down" extra, parsed as HTML, under a responsibility-determination
 * title bar.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;

public class BlameDownActivity extends BaseActivity {

	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("责任认定");
		tv = (TextView) findViewById(R.id.activity_showmessage_tv);
		String message = getIntent().getStringExtra("blame_down");
		// BlameActivity builds this extra from the second list entry's title and content.
		Spanned spanned = Html.fromHtml(message);
		tv.setText(spanned);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_showmessage;
	}

}

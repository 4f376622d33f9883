/*
 * Shows the text passed under "disabled_top" from DisabledActivity, parsed as HTML into a single
 * TextView.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;

/**
 * 伤残鉴定
 * 
 */
public class DisabledTopActivity extends BaseActivity {

    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	initNavigationBar("伤残鉴定");
	tv = (TextView) findViewById(R.id.activity_showmessage_tv);
	String str = getIntent().getStringExtra("disabled_top");
	// Html.fromHtml turns any markup in the content into styled text before display.
	Spanned s = Html.fromHtml(str);
	tv.setText(s);
    }

    @Override
    protected int getContentViewResId() {

	return R.layout.activity_showmessage;
    }
}

/*
 * Shows a circle's details taken entirely from intent extras, with no request of its own. The head
 * image is loaded through HttpClientConfig.finalBitmap, the name and introduction are set as text,
 * and the rules HTML goes into a WebView. getContentViewResId supplies the layout, and the views
 * are looked up after super.onCreate, so the content view must be set by then.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.ui.base.BaseActivity;

/**
 * 圈子信息: a circle's head image, name and introduction, and its rules (HTML, absent until the
 * circle's topics have loaded).
 */
public class CircleInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("圈子信息");
		Intent intent = getIntent();
		ImageView headImg = (ImageView) findViewById(R.id.circle_topics_headview);
		TextView name = (TextView) findViewById(R.id.circle_topics_name);
		TextView introduction = (TextView) findViewById(R.id.circle_topics_introduction);
		WebView rule = (WebView) findViewById(R.id.webview);

		HttpClientConfig.finalBitmap(intent.getStringExtra(Constants.CIRCLE_INFO_HEADURL), headImg);
		name.setText(intent.getStringExtra(Constants.CIRCLE_INFO_TITLE));
		introduction.setText(intent.getStringExtra(Constants.CIRCLE_INFO_DESCRIPTION));
		String html = intent.getStringExtra(Constants.CIRCLE_INFO_HTML);
		// Skipped when the rules extra is absent, which leaves the WebView empty.
		if (html != null) {
			// With a null base URL the page loads as about:blank, and the string is read as UTF-8
			// HTML.
			rule.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.circle_info_activity;
	}

}

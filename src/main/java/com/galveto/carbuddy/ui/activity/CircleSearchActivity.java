/*
 * Reads a keyword from the search box when the search button is tapped. It then either opens
 * CircleSearchResultActivity with the keyword as the "title" extra or shows a toast.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.StringUtils;
import com.galveto.carbuddy.util.EditTextInput;

public class CircleSearchActivity extends BaseActivity {
	private final String TAG =CircleSearchActivity.class.getSimpleName();
	private EditTextInput mEt;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_circle_search;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar();
		mEt = (EditTextInput) findViewById(R.id.et_search_contact);
		mEt.getEditText().setHint(getString(R.string.input_topic));
		findViewById(R.id.circle_search_sou).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = mEt.getContent();
						// When nullStrToEmpty returns true, a content_null toast appears and no
						// search starts. No "cId" extra is sent, so the result screen takes its
						// keyword-only path.
						if (!StringUtils.nullStrToEmpty(content)) {
							Intent intent = new Intent(CircleSearchActivity.this,CircleSearchResultActivity.class);
							intent.putExtra("title", content);
							startActivity(intent);
						} else {
							showToast(R.string.content_null);
						}
					}
				});
	}
	
	
}

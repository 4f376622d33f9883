/*
 * Displays the scene-protection text that ProjectActivity sends for its second row.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;

public class ProjectDownActivity extends BaseActivity {
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBar("保护现场");
        tv = (TextView) findViewById(R.id.activity_showmessage_tv);
        // Reads the project_down extra and renders it with Html.fromHtml, so HTML tags in the
        // title or content are shown formatted.
        String str = getIntent().getStringExtra("project_down");
        Spanned s = Html.fromHtml(str);
        tv.setText(s);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_showmessage;
    }
}

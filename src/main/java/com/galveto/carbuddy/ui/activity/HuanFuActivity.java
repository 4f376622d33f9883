/*
 * Lets the user pick one of three title-bar colours and save the choice as the integer preference
 * colorid. Tapping a swatch only recolours the title bar on this screen and records its code in
 * end. The navigation text view takes the place of the home icon and writes that code to
 * preferences when it differs from the stored one.
 */
package com.galveto.carbuddy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;

public class HuanFuActivity extends BaseActivity implements View.OnClickListener{
	private ImageView top,mid,bottom;
	private ImageView iv_gohome;
	private TextView tv_gohome;
	private int start;
	private MyPerference mp;
	/**
	 * Code of the swatch last tapped: 1, 2 or 3 for top, middle and bottom. It stays 0 until a
	 * swatch is tapped.
	 */
	private int end;
	private RelativeLayout rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("换肤");
		initwidget();
	}

	private void initwidget() {
		mp = new MyPerference(this);
		// The colour code stored last, or 1 if none is stored. It is used only to skip a save
		// that would change nothing.
		start = mp.getInt("colorid", 1);
		top = (ImageView) findViewById(R.id.activity_huanfu_top);
		mid = (ImageView) findViewById(R.id.activity_huanfu_mid);
		bottom = (ImageView) findViewById(R.id.activity_huanfu_bottom);
		top.setOnClickListener(this);
		mid.setOnClickListener(this);
		bottom.setOnClickListener(this);
		iv_gohome = (ImageView) findViewById(R.id.nav_go_home);
		tv_gohome = (TextView) findViewById(R.id.nav_go_home_tv);
		tv_gohome.setText("保存");
		// The home icon is hidden and the text view beside it is shown, so the text view becomes
		// the save control handled in onClick.
		iv_gohome.setVisibility(View.GONE);
		tv_gohome.setVisibility(View.VISIBLE);
		tv_gohome.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.background_title);
		
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_huanfu;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_huanfu_top:
			end=1;
			rl.setBackgroundResource(R.color.backgrond_red);
			break;
		case R.id.activity_huanfu_mid:
			rl.setBackgroundResource(R.color.backgrond_jvse);
			end=2;
			break;
		case R.id.activity_huanfu_bottom:
			rl.setBackgroundResource(R.color.backgrond_blue);
			end=3;
			break;
		case R.id.nav_go_home_tv:
			// Nothing is saved when no swatch was tapped (end is 0) or when the code equals the
			// stored one. After a save, start takes the new value, so tapping save again with no
			// change is skipped.
			if(end==0){
				
			}
			else {	
				if(end==start){

				}
				else
				{
					mp.saveInt("colorid", end);;
					start=end;
					showMessage("保存成功！");
				}
			}
			break;

		}
	}

}

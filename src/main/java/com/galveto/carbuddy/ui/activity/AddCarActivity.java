/*
 * Form for adding a vehicle: onResume reads the chosen city and its query flags from MyPerference
 * and shows or hides the frame-number and engine-number rows. On submit, the flags classa and
 * engine pick one of three validation methods. Each method checks for empty fields, the plate
 * format and the required lengths. If all checks pass, lllegalMsg packs the entered values into a
 * String array for WeiGuiXiangQingActivity. The stored frameno and engineno set the required
 * suffix length, where "0" means the full number. Choosing a city opens ShengFenActivity and
 * finishes this screen.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EditTextInput;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddCarActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton bt_back;
	// 当添加车辆的时候，根据查询到的城市，以及包含的查询类型，自动隐藏部分控件
	private EditTextInput chepainum,fadongjinum,beizhu,chejiahao;
	private Button but_chaxun;
	private String classa;
	private String engine;
	private TextView chexi;
	/**
	 * The default "(必填)" doubles as the no-city-chosen marker that onClick checks before
	 * validating.
	 */
	private String cityName;
	private String cardnum;
	/**
	 * Defaults of "" mean fields not used by the current query still reach the result array as
	 * empty strings.
	 */
	private String enginenum = "";
	private String remarks = "";
	private EditText chepainum_et;
	private EditText fadongjinum_et;
	private EditText chejiahao_et;
	private EditText beizhu_et;
	private AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	private MyPerference mp;
	private LinearLayout engineNumll,chejiahaoll,chexi_ll;
	private TextView xieyi;
	private String chejiahaonum ="";
	private String frameno,engineno;
	private View distanceView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initNavigationBar("添加车辆");
		mp = new MyPerference(AddCarActivity.this);
		initwidget();
	}
	public void setHintCheJiaMsg(String num,EditText et){
		// "0" asks for the full number; any other value, e.g. "6", asks for the last 6 characters.
		if("0".equals(num)){
			et.setHint("请输入完整车架号(必填)");
		}else{
			et.setHint("请输入后"+num+"位车架号(必填)");
		}
	}
	public void setHintEngineMsg(String num,EditText et){
		if("0".equals(num)){
			et.setHint("请输入完整发动机号(必填)");
		}else{
			et.setHint("请输入后"+num+"位发动机号(必填)");
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		// 获取选择城市的名字
		cityName = mp.getString("city", "(必填)");
		// 根据不同城市，显示不同查询信息
		chexi.setHint(cityName);
		// classa and engine are "1"/"0" flags; any other pair, such as the empty defaults, leaves
		// field visibility and hints as they were.
		classa = mp.getString("classa", "");
		engine = mp.getString("engine", "");
		frameno = mp.getString("frameno", "");
		engineno = mp.getString("engineno", "");
		// 查询功能：情况(classa,engine)，1.(1,1)发动机+车架号+车牌；
		// 2.(1,0)车架号+车牌 ;3.(0,1) 发动机+车牌
		if("1".equals(classa) && "1".equals(engine)){
			// 0 is View.VISIBLE and 8 is View.GONE.
			engineNumll.setVisibility(0);
			chejiahaoll.setVisibility(0);
			setHintCheJiaMsg(frameno, chejiahao_et);
			setHintEngineMsg(engineno, fadongjinum_et);
			// The separator view is shown only when both number rows are visible.
			distanceView.setVisibility(0);
		}else if("1".equals(classa) && "0".equals(engine)){
			chejiahaoll.setVisibility(0);
			engineNumll.setVisibility(8);
			distanceView.setVisibility(8);
			setHintCheJiaMsg(frameno, chejiahao_et);
		}else if("0".equals(classa) && "1".equals(engine)){
			chejiahaoll.setVisibility(8);
			engineNumll.setVisibility(0);
			distanceView.setVisibility(8);
			setHintEngineMsg(engineno, fadongjinum_et);
		}
	}
	
	private void initwidget(){
		distanceView = (View) findViewById(R.id.activity_addcar_view);
		engineNumll = (LinearLayout) findViewById(R.id.activity_addcar_enginenum);
		chejiahaoll = (LinearLayout) findViewById(R.id.activity_addcar_chejianum);
		xieyi = (TextView) findViewById(R.id.activity_addcar_xieyi);
		xieyi.setOnClickListener(this);
		chexi_ll = (LinearLayout) findViewById(R.id.activity_addcar_chexi);
		chexi = (TextView) findViewById(R.id.activity_addcar_carname);
		chexi_ll.setOnClickListener(this);
		chepainum = (EditTextInput) findViewById(R.id.activity_addcar_carnums);
		// The search icon is hidden on all four inputs, which are used here as plain text fields.
		chepainum.getSearchIcon().setVisibility(View.GONE);
		chepainum.setHint("请输入车牌号码(必填)");
		chepainum_et = chepainum.getEditText();
		fadongjinum = (EditTextInput) findViewById(R.id.activity_addcar_enginenums);
		fadongjinum.getSearchIcon().setVisibility(View.GONE);
		fadongjinum.setHint("请输入完整发动机号(必填)");
		fadongjinum_et = fadongjinum.getEditText();
		beizhu =(EditTextInput) findViewById(R.id.activity_addcar_nickname);
		beizhu.getSearchIcon().setVisibility(View.GONE);
		beizhu.setHint("请输入爱车的昵称");
		beizhu_et = beizhu.getEditText();
		chejiahao =(EditTextInput) findViewById(R.id.activity_addcar_chejiahao);
		chejiahao.getSearchIcon().setVisibility(View.GONE);
		chejiahao.setHint("请输入完整车架号(必填)");
		chejiahao_et = chejiahao.getEditText();
		but_chaxun = (Button) findViewById(R.id.activity_add_car_but);
		but_chaxun.setOnClickListener(this);
		bt_back = (ImageButton) findViewById(R.id.nav_back);
		bt_back.setOnClickListener(this);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_addcar;
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(this.getSelectTopicsAsynHandlers!=null){
			this.getSelectTopicsAsynHandlers.cancle();
			this.getSelectTopicsAsynHandlers = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nav_back:
			finish();
			break;
		case R.id.activity_addcar_chexi:
			// The city picker replaces this screen instead of returning a result to it.
			startActivity(new Intent(AddCarActivity.this, ShengFenActivity.class));
			finish();
			break;
		case R.id.activity_add_car_but:
			cardnum = chepainum_et.getText().toString().trim();
			// Wrapping in a StringBuilder yields the same trimmed text.
			remarks =new StringBuilder().append(beizhu_et.getText().toString().trim()).toString();
			// If the flag pair matches none of the three branches, the button does nothing.
			if(!"(必填)".equals(cityName)){
				if("1".equals(classa)&& "1".equals(engine)){
					enginenum = new StringBuilder().append(fadongjinum_et.getText().toString().trim()).toString();
					chejiahaonum = new StringBuilder().append(chejiahao_et.getText().toString().trim()).toString();
					inqueryCarIllegal();
				}else if("1".equals(classa)&& "0".equals(engine)){
					// Only the frame number is read here, so enginenum keeps its earlier value.
					chejiahaonum = chejiahao_et.getText().toString().trim();
					inqueryCarClassa();
				}else if("0".equals(classa)&&"1".equals(engine)){
					enginenum = fadongjinum_et.getText().toString().trim();
					inqueryCarEngine();
				}
			}else{
				showMessage("请先选择城市！");
			}
			break;
		case R.id.activity_addcar_xieyi:
			startActivity(new Intent(AddCarActivity.this, XieYiActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * 车架号查询，无需发动机号（仅在classa为true和engine为false的情况下调用）
	 * **/
	public void inqueryCarClassa() {
		// The first three branches cover every case with an empty field, each with its own
		// message.
		if (EmptyUtil.isEmpty(cardnum) && EmptyUtil.isEmpty(chejiahaonum)) {
			showToast("车牌号、车架号都需要填写呦！");
		} else if(!EmptyUtil.isEmpty(cardnum) && EmptyUtil.isEmpty(chejiahaonum)){
			showToast("车架号不能为空呦！");
		}else if(EmptyUtil.isEmpty(cardnum) &&!EmptyUtil.isEmpty(chejiahaonum)){
			showToast("车牌号不能为空呦！");
		} else if (isCarNum(cardnum)) {
			// With frameno "0" exactly 17 characters are required; otherwise the length must equal
			// frameno, e.g. "6" accepts only 6 characters.
			if("0".equals(frameno)){
				if(chejiahaonum.length()==17){
					lllegalMsg();
				}else{
					showToast("请输入完整的车架号！");
				}
			}else{
				// Integer.parseInt throws NumberFormatException if frameno is not a decimal
				// integer.
				if (chejiahaonum.length() == Integer.parseInt(frameno)) {
					lllegalMsg();
				} else {
					showToast("请输入后" + frameno+ "位车架号！");
				}
			}
		} else {
			showToast("您输入的车牌号有误！");
		}
	}
	/***
	 * 发动机号查询，无需车架号（仅在classa为false和engine为true的情况下调用）
	 * **/
	public void inqueryCarEngine() {
		if (EmptyUtil.isEmpty(cardnum) && EmptyUtil.isEmpty(enginenum)) {
			showToast("车牌号、发动机号都需要填写呦！");
		} else if(!EmptyUtil.isEmpty(cardnum) && EmptyUtil.isEmpty(enginenum)){
			showToast("发动机号不能为空呦！");
		}else if(EmptyUtil.isEmpty(cardnum) &&!EmptyUtil.isEmpty(enginenum)){
			showToast("车牌号不能为空呦！");
		} else if (isCarNum(cardnum)) {
			// With engineno "0", any non-empty engine number passes without a length check.
			if("0".equals(engineno)){
				lllegalMsg();
			}else{
				if (enginenum.length() == Integer.parseInt(engineno)) {
					lllegalMsg();
				}else {
					showToast("请输入后" + engineno+ "位发动机号！");
				}
			}
		} else {
			showToast("您输入的车牌号有误！");
		}
	}
	/**
	 * 发动机号、车架号都需要查询（仅在classa和engine都为true的情况下）
	 * **/
	public void inqueryCarIllegal() {
		// The seven branches before the plate check cover every combination that has at least one
		// empty field.
		if (EmptyUtil.isEmpty(cardnum) && EmptyUtil.isEmpty(enginenum) &&EmptyUtil.isEmpty(chejiahaonum)) {
			showToast("车牌号、发动机号、车架号都需要填写呦！");
		} else if(!EmptyUtil.isEmpty(cardnum) && EmptyUtil.isEmpty(enginenum)&&EmptyUtil.isEmpty(chejiahaonum)){
			showToast("发动机号、车架号需要填写呦！");
		}else if(EmptyUtil.isEmpty(cardnum) &&!EmptyUtil.isEmpty(enginenum)&&EmptyUtil.isEmpty(chejiahaonum)){
			showToast("车牌号、车架号需要填写呦！");
		}else if(EmptyUtil.isEmpty(cardnum) &&EmptyUtil.isEmpty(enginenum)&&!EmptyUtil.isEmpty(chejiahaonum)){
			showToast("车牌号、发动机号需要填写呦！");
		}else if(!EmptyUtil.isEmpty(cardnum)&&!EmptyUtil.isEmpty(enginenum)&&EmptyUtil.isEmpty(chejiahaonum)){
			showToast("车架号需要填写呦！");
		}else if(!EmptyUtil.isEmpty(cardnum)&&EmptyUtil.isEmpty(enginenum)&&!EmptyUtil.isEmpty(chejiahaonum)){
			showToast("发动机号需要填写呦！");
		}else if(EmptyUtil.isEmpty(cardnum)&&!EmptyUtil.isEmpty(enginenum)&&!EmptyUtil.isEmpty(chejiahaonum)){
			showToast("车牌号需要填写呦！");
		} else if (isCarNum(cardnum)) {
			// With both "0", only the frame number's length of 17 is checked; the engine number
			// may be any length.
			if("0".equals(frameno)&&"0".equals(engineno)){
				if(chejiahaonum.length()==17){
					lllegalMsg();
				}else{
					showToast("请输入完整的车架号、发动机号！");
				}
			}else if(!"0".equals(frameno)&&"0".equals(engineno)){
				// The engine number is not length-checked here because engineno "0" asks for the
				// full number.
				if (chejiahaonum.length() == Integer.parseInt(frameno)) {
					lllegalMsg();
				} else {
					showToast("请输入后" + frameno + "位车架号！");
				}
			}else if("0".equals(frameno)&&!"0".equals(engineno)){
				// Example: engineno "6" needs a 17-character frame number and exactly 6 engine
				// characters.
				if( chejiahaonum.length() == 17 && enginenum.length() == Integer.parseInt(engineno)){
					lllegalMsg();
				}else{
					showToast("请输入完整的车架号和后" + engineno+ "位发动机号!");
				}
			}else if(!"0".equals(frameno)&&!"0".equals(engineno)){
				if (chejiahaonum.length() == Integer.parseInt(frameno)
						&& enginenum.length() == Integer.parseInt(engineno)) {
					lllegalMsg();
				} else {
					showToast("请输入后" + frameno + "位车架号和后" + engineno+ "位发动机号！");
				}
			}
		} else {
			showToast("您输入的车牌号有误！");
		}
	}

	public void lllegalMsg() {
		// Falls back to the given defaults if no city was stored.
		String city_name = mp.getString("city", "北京");
		String city_code = mp.getString("city_code", "BJ");
		Intent intent = new Intent();
		// Order is engine number, plate, city name, frame number, city code, remarks; the
		// receiving screen reads the "kl" extra by position.
		String[] shuzu = { enginenum, cardnum, city_name, chejiahaonum,city_code,remarks };
		intent.putExtra("kl", shuzu);
		intent.setClass(this, WeiGuiXiangQingActivity.class);
		startActivity(intent);
	}
	
	public boolean isCarNum(String carNum) {
		// One character from the range 一 to 龥 or from the literal characters |, W, J, then exactly
		// six uppercase letters or digits, e.g. "京A12345" matches while "京a12345" does not.
		Pattern pattern = Pattern.compile("^[一-龥|WJ]{1}[A-Z0-9]{6}$");
		Matcher matcher = pattern.matcher(carNum);
		// matches() requires the whole string to fit, so extra leading or trailing characters
		// fail.
		return matcher.matches();
	}
}

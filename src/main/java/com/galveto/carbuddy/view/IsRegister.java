/*
 * A lazily created single instance whose showDialog gates actions on login. A stored user id of 0
 * counts as logged out: it shows a prompt whose positive button opens DengLuActivity. Otherwise it
 * returns true and shows no dialog.
 */
package com.galveto.carbuddy.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galveto.carbuddy.ui.activity.DengLuActivity;
import com.galveto.carbuddy.util.MyPerference;

public class IsRegister {

	private static IsRegister isRegister = null;

	public static synchronized IsRegister getInstance() {
		if (null == isRegister) {
			isRegister = new IsRegister();
		}
		return isRegister;
	}

	public boolean showDialog(final Context context) {
		boolean flag = true;
		if (MyPerference.getUserId() == 0) {
			new AlertDialog(context).builder().setTitle("提示").setMsg("请先登陆")
					.setPositiveButton("马上登陆", new OnClickListener() {

						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context,
									DengLuActivity.class));
						}
					}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
			// false is returned at once, before the user answers, since the dialog does not block.
			flag = false;
		}
		return flag;
	}
}

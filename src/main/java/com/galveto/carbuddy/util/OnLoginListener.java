package com.galveto.carbuddy.util;

import java.util.HashMap;

/**
 * 
 * @description:登陆的监听接口,判断是否登陆成功
 */
public interface OnLoginListener {
	/**
	 * 登录
	 * 
	 * @param uid
	 * @param properties
	 * @return
	 */
	public boolean onSignin(String uid,
			HashMap<String, Object> properties);

	/**
	 * 注册
	 * 
	 * @param info
	 * @return
	 */
	public boolean onSignUp(UserInfo info);
}

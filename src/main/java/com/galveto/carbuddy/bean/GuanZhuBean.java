/*
 * birthday is a boxed Long that stays null when the reply omits it, so date display must check it
 * first. sex is free text exactly as sent.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One user in the follow or fan list (attentionfans): id, nickname, avatar, birthday in epoch
 * milliseconds and sex.
 */
public class GuanZhuBean extends BaseResponse {
	private int uID;
	private String nickName;
	private String headimg;
	private Long birthday;
	private String sex;

	public int getuID() {
		return uID;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadimg() {
		return headimg;
	}

	public Long getBirthday() {
		return birthday;
	}

	public String getSex() {
		return sex;
	}
}

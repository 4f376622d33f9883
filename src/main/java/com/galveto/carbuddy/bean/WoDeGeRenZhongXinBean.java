/*
 * The strings and the boxed Long birthday all read null when the reply leaves them out, so display
 * code must handle null for each. Nothing here turns birthday into a date.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * The user's profile (individualcenter): nickname, avatar, birthday in epoch milliseconds, sex,
 * car type and area.
 */
public class WoDeGeRenZhongXinBean extends BaseResponse {
	private String nickName;
	private String headimg;
	private Long birthday;
	private String sex;
	private String carType;
	private String area;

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

	public String getCarType() {
		return carType;
	}

	public String getArea() {
		return area;
	}
}

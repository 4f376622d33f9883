/*
 * tel is kept as text, so leading zeros and separators survive as sent; img is the logo's name as
 * the reply gives it.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One insurer (accidentDetail type 0): logo image name, name and phone number.
 */
public class InsureBean extends BaseResponse {
	private String img;
	private String name;
	private String tel;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}
}

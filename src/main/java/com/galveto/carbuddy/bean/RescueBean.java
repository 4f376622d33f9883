/*
 * Only getters exist, so the three values come solely from parsing the reply; tel is text and
 * keeps any separators as sent.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One rescue service (accidentDetail type 1): name, description and phone number.
 */
public class RescueBean extends BaseResponse {
	private String name;
	private String description;
	private String tel;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getTel() {
		return tel;
	}
}

/*
 * Has no setters, so its three fields are filled only by reflective parsing of the reply; the
 * status pair and isSuccess come from BaseResponse.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One row of the liability guide (accidentDetail type 2): a title image name, a title and its text.
 */
public class BlameBean extends BaseResponse {
	private String titleImg;
	private String title;
	private String content;

	public String getTitleImg() {
		return titleImg;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}

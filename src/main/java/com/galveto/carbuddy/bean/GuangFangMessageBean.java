/*
 * content holds HTML, so it must be rendered as HTML, not set as plain text; time is a boxed Long
 * and may be null.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One official message's details (officialDetails): title, HTML content and time in epoch
 * milliseconds.
 */
public class GuangFangMessageBean extends BaseResponse {
	private String title;
	private String content;
	private Long time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Long getTime() {
		return time;
	}
}

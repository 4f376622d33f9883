/*
 * No type field is kept, so which guide an entry belongs to is known only from the request that
 * fetched it.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One entry of an accident guide (accidentDetail types 3 to 5): a title and its text.
 */
public class GuidBean extends BaseResponse {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}

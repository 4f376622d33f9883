/*
 * time is a boxed Long, so it is null when the reply has none and must be checked before unboxing
 * or formatting. mId is an int and defaults to 0.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

/**
 * One official message in the message list (officialMessList): title, time in epoch
 * milliseconds and the message id that opens its details.
 */
public class GuanFangXiaoXiBean extends BaseResponse {
	private String title;
	private Long time;
	private int mId;

	public String getTitle() {
		return title;
	}

	public Long getTime() {
		return time;
	}

	public int getmId() {
		return mId;
	}
}

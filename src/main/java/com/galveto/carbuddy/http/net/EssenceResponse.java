/*
 * qId and time are primitives and read 0 when missing. imgUrl may be a full http address or
 * another value, which EssenceAdapter loads through different loaders.
 */
package com.galveto.carbuddy.http.net;

/**
 * One row of the essence question list (findEssenceAsk). imgUrl is the avatar shown beside it.
 */
public class EssenceResponse {

	// 问题ID
	private int qId;
	// 头像
	private String imgUrl;
	// 标题
	private String title;
	// 时间
	private long time;

	public int getqId() {
		return qId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

}

/*
 * answer is HTML and needs an HTML-capable view rather than plain text. time is a primitive long
 * and reads 0 if the reply omits it.
 */
package com.galveto.carbuddy.http.net;

/**
 * The details of one essence question (essenceAskDetail): title, HTML answer, time and picture.
 */
public class EssenceDetailsResponse {

	// 标题
	private String title;
	// 回答内容（HTML）
	private String answer;
	// 时间
	private long time;
	// 问题图片
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public String getAnswer() {
		return answer;
	}

	public long getTime() {
		return time;
	}

	public String getImgUrl() {
		return imgUrl;
	}

}

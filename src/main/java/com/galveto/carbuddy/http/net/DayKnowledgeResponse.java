/*
 * Does not extend BaseResponse, so an item carries no resultCode or resultMessage of its own.
 */
package com.galveto.carbuddy.http.net;

/**
 * One item of the daily knowledge list (eDayKnowledge).
 */
public class DayKnowledgeResponse {

	// 封面图片
	private String coverImg;
	// 描述
	private String description;
	// 标题
	private String title;

	public String getCoverImg() {
		return coverImg;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

}

/*
 * Holds one topic entry as private fields with plain getters and setters. The image size fields
 * sit beside the image address, and the time is boxed so it can be absent.
 */
package com.galveto.carbuddy.http.net;

public class PublisnTopicsResponse {

	// 访问数
	private int accessNumber;
	// 回复数
	private int replyQuantity;
	// 用户发表的说说时间
	private Long topicsTime;
	// 帖子id
	private int tid;
	// 帖子图片
	private String imgUrl;
	// 帖子所属圈子
	private String circleName;
	// 帖子标题
	private String topicsTitle;
	/**
	 * Defaults to 0 when not set. The value is kept as given, with no unit conversion.
	 */
	private int imageHeight;
	private int imageWidth;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getTopicsTitle() {
		return topicsTitle;
	}

	public void setTopicsTitle(String topicsTitle) {
		this.topicsTitle = topicsTitle;
	}

	/**
	 * Returns a boxed Long that is null until set. Unboxing it into a long in that state throws
	 * NullPointerException.
	 */
	public Long getTopicsTime() {
		return topicsTime;
	}

	public void setTopicsTime(Long topicsTime) {
		this.topicsTime = topicsTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getAccessNumber() {
		return accessNumber;
	}

	public void setAccessNumber(int accessNumber) {
		this.accessNumber = accessNumber;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getReplyQuantity() {
		return replyQuantity;
	}

	public void setReplyQuantity(int replyQuantity) {
		this.replyQuantity = replyQuantity;
	}

}

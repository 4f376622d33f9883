/*
 * Holds one search result entry for a topic post as private fields with plain getters and setters.
 * Apart from top, every field starts at Java's default value (0 or null) until a setter or a
 * parser fills it.
 */
package com.galveto.carbuddy.http.net;

public class CircleSearchResultResponse {

	// 是否置顶（默认1）
	private int top = 1;

	// 访问人数
	private int accessNumber;
	// 是否精华
	private int isEssence;
	// 回复数
	private int replyQuantity;
	// 帖子ID
	private int tID;
	// 发表帖子时间
	private long topicsTime;
	// 圈子名字
	private String circleName;
	// 头像
	private String headimg;
	// 帖子图片地址
	private String imgUrl;
	// 用户昵称
	private String nickName;
	// 帖子标题
	private String topicsTitle;

	/**
	 * Returns 1 for a fresh instance, since top is initialised to 1. A result that never had top
	 * set therefore reads as pinned.
	 */
	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getAccessNumber() {
		return accessNumber;
	}

	public void setAccessNumber(int accessNumber) {
		this.accessNumber = accessNumber;
	}

	/**
	 * The flag is stored as a plain int with no range check, so values other than 0 or 1 pass
	 * through unchanged.
	 */
	public int getIsEssence() {
		return isEssence;
	}

	public void setIsEssence(int isEssence) {
		this.isEssence = isEssence;
	}

	public int getReplyQuantity() {
		return replyQuantity;
	}

	public void setReplyQuantity(int replyQuantity) {
		this.replyQuantity = replyQuantity;
	}

	public int gettID() {
		return tID;
	}

	public void settID(int tID) {
		this.tID = tID;
	}

	/**
	 * The time is a primitive long, so a missing value reads as 0 rather than null.
	 */
	public long getTopicsTime() {
		return topicsTime;
	}

	public void setTopicsTime(long topicsTime) {
		this.topicsTime = topicsTime;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTopicsTitle() {
		return topicsTitle;
	}

	public void setTopicsTitle(String topicsTitle) {
		this.topicsTitle = topicsTitle;
	}

}

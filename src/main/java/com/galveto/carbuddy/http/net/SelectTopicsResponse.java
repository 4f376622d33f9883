/*
 * Holds one featured post for the home page. It is built through a single nine-argument
 * constructor and can be changed later through setters. It extends BaseResponse, and its getData
 * method never returns a list.
 */
package com.galveto.carbuddy.http.net;

import java.util.List;

/**
 * 首页精选帖子类
 */
public class SelectTopicsResponse extends BaseResponse {

	// 圈子名字
	private String circleName;
	//帖子图片
	private String imgUrl;
	// 用户昵称
	private String nickName;
	// 回复数
	private int replyQuantity;
	// 主帖子标题
	private String topicsTitle;
	// 发表说说时间
	private Long topicsTime;
	// 帖子ID
	private int tID;
	/**
	 * Image height and width are stored exactly as given.
	 */
	private int imageHeight;
	private int imageWidth;

	/**
	 * This is the only constructor, so the class has no no-arg constructor. The three int
	 * parameters tID, imageHeight and imageWidth sit next to each other, so passing width before
	 * height still compiles and silently swaps the values.
	 */
	public SelectTopicsResponse(String circleName, String imgUrl,
			String nickName, int replyQuantity, String topicsTitle,
			Long topicsTime, int tID, int imageHeight, int imageWidth) {
		super();
		this.circleName = circleName;
		this.imgUrl = imgUrl;
		this.nickName = nickName;
		this.replyQuantity = replyQuantity;
		this.topicsTitle = topicsTitle;
		this.topicsTime = topicsTime;
		this.tID = tID;
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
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

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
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

	public int getReplyQuantity() {
		return replyQuantity;
	}

	public void setReplyQuantity(int replyQuantity) {
		this.replyQuantity = replyQuantity;
	}

	public String getTopicsTitle() {
		return topicsTitle;
	}

	public void setTopicsTitle(String topicsTitle) {
		this.topicsTitle = topicsTitle;
	}

	/**
	 * Returns the boxed time, which can be null if null was passed in.
	 */
	public Long getTopicsTime() {
		return topicsTime;
	}

	public void setTopicsTime(Long topicsTime) {
		this.topicsTime = topicsTime;
	}

	public int gettID() {
		return tID;
	}

	public void settID(int tID) {
		this.tID = tID;
	}

	/**
	 * Returns null every time, whatever state the object is in. Any caller must check for null
	 * before iterating.
	 */
	public List<SelectTopicsResponse> getData() {
		return null;
	}
	

}

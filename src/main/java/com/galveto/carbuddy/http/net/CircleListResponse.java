/*
 * Carries one circle list entry as private fields with plain getters and setters and no other
 * logic. Because it implements Serializable, a whole instance can be written and read back with
 * standard Java object serialization.
 */
package com.galveto.carbuddy.http.net;

import java.io.Serializable;

public class CircleListResponse implements Serializable{

	// 圈子ID
	private int cID;
	
	// 圈子标签
    private String circleLabel;
    // 圈子名字
    private String circleName;
    // 圈子最新发表说说的时间
    private String circleNewTime;
    // 圈子头像
    private String headImgUrl;
    // 圈子简介
    private String introduction;
    // 圈子人数
    private int circlePeopleNum;
    // 是否加入圈子（0：未加入；1：已加入）
    private int isAdd;
    // 是否是推荐圈子（默认1：推荐）
    private int isRecommend=1;
	
	public int getcID() {
		return cID;
	}
	public void setcID(int cID) {
		this.cID = cID;
	}
	public String getCircleLabel() {
		return circleLabel;
	}
	public void setCircleLabel(String circleLabel) {
		this.circleLabel = circleLabel;
	}
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	/**
	 * The time is kept as the raw text received, with no parsing or format check.
	 */
	public String getCircleNewTime() {
		return circleNewTime;
	}
	public void setCircleNewTime(String circleNewTime) {
		this.circleNewTime = circleNewTime;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	/**
	 * Any int is stored as given, including negatives.
	 */
	public int getCirclePeopleNum() {
		return circlePeopleNum;
	}
	public void setCirclePeopleNum(int circlePeopleNum) {
		this.circlePeopleNum = circlePeopleNum;
	}
	/**
	 * A new instance reads 0 here, which by the field's own comment means not joined, until the
	 * setter or a parser sets it.
	 */
	public int getIsAdd() {
		return isAdd;
	}
	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}
	/**
	 * Returns 1 unless set otherwise, because the field is initialised to 1 while the other ints
	 * start at 0.
	 */
	public int getIsRecommend() {
		return isRecommend;
	}
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	
}

/*
 * Holds one label entry for the left-hand label list as four private fields with plain accessors.
 */
package com.galveto.carbuddy.http.net;

/**
 * 圈子左侧标签
 */
public class CircleMoreLeftResponse {

	// 标签ID
	private int lID;
	// 标签简介
	private String labelDescription;
	// 标签图标
	private String labelImg;
	// 标签名字
	private String labelName;
	/**
	 * The accessor names follow the field name lID as it stands.
	 */
	public int getlID() {
		return lID;
	}
	public void setlID(int lID) {
		this.lID = lID;
	}
	public String getLabelDescription() {
		return labelDescription;
	}
	public void setLabelDescription(String labelDescription) {
		this.labelDescription = labelDescription;
	}
	public String getLabelImg() {
		return labelImg;
	}
	public void setLabelImg(String labelImg) {
		this.labelImg = labelImg;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	
	
}

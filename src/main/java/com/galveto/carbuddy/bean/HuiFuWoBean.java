/*
 * Holds seven values about one item on top of BaseResponse, set through the constructor or setters
 * and read through getters. Every getter except getMessDate returns its field's declared type
 * unchanged. getMessDate unboxes, so it is the one accessor whose behaviour depends on the stored
 * value.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

public class HuiFuWoBean extends BaseResponse{	
	private String contents;
	/**
	 * Stored as a boxed Long, so null is a legal state, for example right after the no-arg
	 * constructor.
	 */
	private Long messDate;
	private String messSourceContent;
	private int messType;
	private int mid;	
	private String nickName;
	private int relationid;
	
	
	public HuiFuWoBean() {
		super();
	}


	/**
	 * Two int parameters, messType and mid, sit side by side, so swapping them compiles without
	 * error.
	 */
	public HuiFuWoBean(String contents, Long messDate, String messSourceContent,
			int messType, int mid, String nickName, int relationid) {
		super();
		this.contents = contents;
		this.messDate = messDate;
		this.messSourceContent = messSourceContent;
		this.messType = messType;
		this.mid = mid;
		this.nickName = nickName;
		this.relationid = relationid;
	}


	public String getContents() {
		return contents;
	}


	public void setContents(String contents) {
		this.contents = contents;
	}


	/**
	 * Returns a primitive long, so the stored Long is unboxed. If messDate is null, this call
	 * throws NullPointerException; otherwise, e.g. with 1000L stored, it returns 1000.
	 */
	public long getMessDate() {
		return messDate;
	}


	public void setMessDate(Long messDate) {
		this.messDate = messDate;
	}


	public String getMessSourceContent() {
		return messSourceContent;
	}


	public void setMessSourceContent(String messSourceContent) {
		this.messSourceContent = messSourceContent;
	}


	public int getMessType() {
		return messType;
	}


	public void setMessType(int messType) {
		this.messType = messType;
	}


	public int getMid() {
		return mid;
	}


	public void setMid(int mid) {
		this.mid = mid;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public int getRelationid() {
		return relationid;
	}


	public void setRelationid(int relationid) {
		this.relationid = relationid;
	}


	@Override
	public String toString() {
		// Reads messDate directly instead of through getMessDate, so a null date prints as null
		// here without throwing.
		return "HuiFuWoBean [contents=" + contents + ", messDate=" + messDate
				+ ", messSourceContent=" + messSourceContent + ", messType="
				+ messType + ", mid=" + mid + ", nickName=" + nickName
				+ ", relationid=" + relationid + "]";
	}
	
	
}

/*
 * Holds nine values about one item on top of BaseResponse. They are filled either all at once by
 * the nine-argument constructor or one by one through setters, and read back through matching
 * getters. No method checks, converts or copies a value: each setter stores exactly what it
 * receives and each getter returns it unchanged, so any validation is left to the caller.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

public class HuaTiBean extends BaseResponse{	
	private int accessNumber;
	private String circleName;
	private String headImgUrl;
	private String nickName;	
	private int replyQuantity;
	private int tID;
	/**
	 * A boxed Long, so it can be null; getTopicsTime hands that null back, and unboxing it into a
	 * long would throw NullPointerException.
	 */
	private Long topicsTime;	
	private String topicsTitle;
	private int uID;	
	
	
	/**
	 * Runs BaseResponse's no-argument constructor, then leaves the int fields at 0 and the String
	 * and Long fields at null until setters run.
	 */
	public HuaTiBean() {
		super();
	}


	/**
	 * Arguments are matched by position only, and several are adjacent ints or Strings, so
	 * swapping e.g. replyQuantity and tID still compiles.
	 */
	public HuaTiBean(int accessNumber, String circleName, String headImgUrl,
			String nickName, int replyQuantity, int tID, Long topicsTime,
			String topicsTitle, int uID) {
		super();
		this.accessNumber = accessNumber;
		this.circleName = circleName;
		this.headImgUrl = headImgUrl;
		this.nickName = nickName;
		this.replyQuantity = replyQuantity;
		this.tID = tID;
		this.topicsTime = topicsTime;
		this.topicsTitle = topicsTitle;
		this.uID = uID;
	}


	public int getAccessNumber() {
		return accessNumber;
	}


	public void setAccessNumber(int accessNumber) {
		this.accessNumber = accessNumber;
	}


	public String getCircleName() {
		return circleName;
	}


	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}


	public String getHeadImgUrl() {
		return headImgUrl;
	}


	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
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


	/**
	 * The accessor names gettID/settID and getuID/setuID keep the field's own capitalisation.
	 */
	public int gettID() {
		return tID;
	}


	public void settID(int tID) {
		this.tID = tID;
	}


	public Long getTopicsTime() {
		return topicsTime;
	}


	public void setTopicsTime(Long topicsTime) {
		this.topicsTime = topicsTime;
	}


	public String getTopicsTitle() {
		return topicsTitle;
	}


	public void setTopicsTitle(String topicsTitle) {
		this.topicsTitle = topicsTitle;
	}


	public int getuID() {
		return uID;
	}


	public void setuID(int uID) {
		this.uID = uID;
	}


	@Override
	public String toString() {
		// Concatenation prints null fields as the word null, so a bean from the no-arg constructor
		// shows accessNumber=0, circleName=null.
		return "HuaTiBean [accessNumber=" + accessNumber + ", circleName="
				+ circleName + ", headImgUrl=" + headImgUrl + ", nickName="
				+ nickName + ", replyQuantity=" + replyQuantity + ", tID="
				+ tID + ", topicsTime=" + topicsTime + ", topicsTitle="
				+ topicsTitle + ", uID=" + uID + "]";
	}	
}

/*
 * Holds five values about one item on top of BaseResponse. They are set by the constructor or
 * setters and returned unchanged by getters, with no checks.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

public class WoDeHuaTiBean extends BaseResponse{
	private int accessNumber;
	private int replyQuantity;
	private int tID;
	/**
	 * A boxed Long that may be null; unboxing it would throw NullPointerException.
	 */
	private Long topicsTime;
	private String topicsTitle;
	
	
	/**
	 * The three int fields start at 0 and the Long and String fields at null.
	 */
	public WoDeHuaTiBean() {
		super();
	}


	/**
	 * The first three parameters are all ints, so passing accessNumber, replyQuantity and tID in
	 * the wrong order still compiles.
	 */
	public WoDeHuaTiBean(int accessNumber, int replyQuantity, int tID,
			Long topicsTime, String topicsTitle) {
		super();
		this.accessNumber = accessNumber;
		this.replyQuantity = replyQuantity;
		this.tID = tID;
		this.topicsTime = topicsTime;
		this.topicsTitle = topicsTitle;
	}


	public int getAccessNumber() {
		return accessNumber;
	}


	public void setAccessNumber(int accessNumber) {
		this.accessNumber = accessNumber;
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


	@Override
	public String toString() {
		// Output starts with WoDeHuaTi [ rather than the full class name, so text searches on the
		// class name will not match these lines.
		return "WoDeHuaTi [accessNumber=" + accessNumber + ", replyQuantity="
				+ replyQuantity + ", tID=" + tID + ", topicsTime=" + topicsTime
				+ ", topicsTitle=" + topicsTitle + "]";
	}

	
}

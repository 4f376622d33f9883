/*
 * Holds nine values about one item on top of BaseResponse. They are filled by the constructor or
 * setters and read by getters, with nothing checked or converted. isSolve is a plain int whose
 * allowed values are not restricted here, so any int, including negatives, is stored as given.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

public class WenDaBean extends BaseResponse{
	private int answerNumber;
	private String headimg;
	private String imgUrl;
	/**
	 * Defaults to 0 under the no-arg constructor, so an unset value reads the same as an explicit
	 * 0.
	 */
	private int isSolve;
	private String labelName;
	private String nickName;
	private int qID;
	/**
	 * A boxed Long that may be null; unboxing it would throw NullPointerException.
	 */
	private Long questionsTime;
	private String questionsTitle;
	
	
	/**
	 * Leaves answerNumber, isSolve and qID at 0 and the other fields at null.
	 */
	public WenDaBean() {
		super();
	}


	/**
	 * Positional arguments mixing adjacent Strings (headimg, imgUrl; labelName, nickName) with
	 * ints, so swapping neighbours of the same type compiles unnoticed.
	 */
	public WenDaBean(int answerNumber, String headimg, String imgUrl,
			int isSolve, String labelName, String nickName, int qID,
			Long questionsTime, String questionsTitle) {
		super();
		this.answerNumber = answerNumber;
		this.headimg = headimg;
		this.imgUrl = imgUrl;
		this.isSolve = isSolve;
		this.labelName = labelName;
		this.nickName = nickName;
		this.qID = qID;
		this.questionsTime = questionsTime;
		this.questionsTitle = questionsTitle;
	}


	public int getAnswerNumber() {
		return answerNumber;
	}


	public void setAnswerNumber(int answerNumber) {
		this.answerNumber = answerNumber;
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


	public int getIsSolve() {
		return isSolve;
	}


	public void setIsSolve(int isSolve) {
		this.isSolve = isSolve;
	}


	public String getLabelName() {
		return labelName;
	}


	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public int getqID() {
		return qID;
	}


	public void setqID(int qID) {
		this.qID = qID;
	}


	public Long getQuestionsTime() {
		return questionsTime;
	}


	public void setQuestionsTime(Long questionsTime) {
		this.questionsTime = questionsTime;
	}


	public String getQuestionsTitle() {
		return questionsTitle;
	}


	public void setQuestionsTitle(String questionsTitle) {
		this.questionsTitle = questionsTitle;
	}


	@Override
	public String toString() {
		// Null fields print as the text null rather than throwing.
		return "WenDaBean [answerNumber=" + answerNumber + ", headimg="
				+ headimg + ", imgUrl=" + imgUrl + ", isSolve=" + isSolve
				+ ", labelName=" + labelName + ", nickName=" + nickName
				+ ", qID=" + qID + ", questionsTime=" + questionsTime
				+ ", questionsTitle=" + questionsTitle + "]";
	}

	
}

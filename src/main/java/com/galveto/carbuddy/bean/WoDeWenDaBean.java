/*
 * Holds five values about one item on top of BaseResponse. They are filled by the constructor or
 * setters and read back unchanged by getters. Neither isSolve nor the counts are range-checked.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

public class WoDeWenDaBean extends BaseResponse{
	private int answerNumber;	
	/**
	 * Any int is accepted; an unset value reads as 0.
	 */
	private int isSolve;
	private int qID;
	/**
	 * A boxed Long that may be null; unboxing it would throw NullPointerException.
	 */
	private Long questionsTime;
	private String questionsTitle;
	
	
	/**
	 * The int fields start at 0 and the reference fields at null.
	 */
	public WoDeWenDaBean() {
		super();
	}


	/**
	 * Three leading int parameters share a type, so swapping answerNumber, isSolve and qID
	 * compiles without error.
	 */
	public WoDeWenDaBean(int answerNumber, int isSolve, int qID,
			Long questionsTime, String questionsTitle) {
		super();
		this.answerNumber = answerNumber;
		this.isSolve = isSolve;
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


	public int getIsSolve() {
		return isSolve;
	}


	public void setIsSolve(int isSolve) {
		this.isSolve = isSolve;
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
		// Null fields print as the text null.
		return "WoDeWenDaBean [answerNumber=" + answerNumber + ", isSolve="
				+ isSolve + ", qID=" + qID + ", questionsTime=" + questionsTime
				+ ", questionsTitle=" + questionsTitle + "]";
	}

	
}

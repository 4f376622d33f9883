/*
 * Holds four values about one item on top of BaseResponse. They are set by the constructor or by
 * setters and returned unchanged by getters, with no checks or conversion.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

public class HuiDaWoBean extends BaseResponse{	
	private int answerNumber;	
	private int qID;
	/**
	 * A boxed Long that may be null; unboxing it into a long would throw NullPointerException.
	 */
	private Long questionsTime;	
	private String questionsTitle;
	
	
	/**
	 * Leaves answerNumber and qID at 0 and both reference fields at null.
	 */
	public HuiDaWoBean() {
		super();
	}


	public HuiDaWoBean(int answerNumber, int qID, Long questionsTime,
			String questionsTitle) {
		super();
		this.answerNumber = answerNumber;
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
		return "HuiDaWoBean [answerNumber=" + answerNumber + ", qID=" + qID
				+ ", questionsTime=" + questionsTime + ", questionsTitle="
				+ questionsTitle + "]";
	}
	
}

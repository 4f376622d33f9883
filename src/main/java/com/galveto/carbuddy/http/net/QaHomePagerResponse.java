/*
 * SearchQuestionResponse extends this class, so a field added here also appears in search results.
 * The numeric fields are primitives and read 0 when absent.
 */
package com.galveto.carbuddy.http.net;

/**
 * One question of the Q&A home list (qaHomePage).
 */
public class QaHomePagerResponse {

	// 问题ID
	private int qId;
	// 提问者ID
	private int uId;
	// 昵称
	private String nickName;
	// 头像
	private String headImg;
	// 回答数
	private int answerNumber;
	// 提问时间
	private long questionsTime;
	// 问题标题
	private String questionsTitle;

	public int getqId() {
		return qId;
	}

	public int getuId() {
		return uId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getAnswerNumber() {
		return answerNumber;
	}

	public long getQuestionsTime() {
		return questionsTime;
	}

	public String getQuestionsTitle() {
		return questionsTitle;
	}

}

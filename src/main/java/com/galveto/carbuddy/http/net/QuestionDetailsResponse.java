/*
 * Holds a question's details together with its list of answers. It extends BaseResponse, so any
 * members of that type come along with these. Each Answer is an inner class that carries its own
 * user, time and adoption flag. The outer getters and setters read and write the fields directly
 * with no checks.
 */
package com.galveto.carbuddy.http.net;

import java.util.List;

public class QuestionDetailsResponse extends BaseResponse {

	// 回复数
	private int answerNumber;
	// 回复列表
	private List<Answer> answers;
	// 头像
	private String headImg;
	/**
	 * Stored as given, with no check that it is a usable address.
	 */
	private String imgUrl;
	// 是否收藏
	private int isCollection;
	// 是否解决
	private int isSolve;
	// 用户昵称
	private String nickName;
	// 问题ID
	private int qId;
	// 提问题的时间
	private long questionsTime;
	// 用户ID
	private int uId;
	// 提问的问题
	private String uestionsTitle;

	/**
	 * Answer is a non-static inner class, so every instance holds a reference to an enclosing
	 * QuestionDetailsResponse. Creating one from outside therefore needs outer.new Answer().
	 */
	public class Answer {
		// 回复ID
		private int aId;
		// 用户回复的内容
		private String answerContent;
		// 回复时间
		private long answerTime;
		// 头像
		private String headImg;
		/**
		 * The answer's own image address, separate from the question's imgUrl.
		 */
		private String imgUrl;
		// 是否被提问者采纳
		private int isAdopt;
		// 用户昵称
		private String nickName;
		// 用户ID
		private int uId;

		public int getaId() {
			return aId;
		}

		public void setaId(int aId) {
			this.aId = aId;
		}

		public String getAnswerContent() {
			return answerContent;
		}

		public void setAnswerContent(String answerContent) {
			this.answerContent = answerContent;
		}

		public long getAnswerTime() {
			return answerTime;
		}

		public void setAnswerTime(long answerTime) {
			this.answerTime = answerTime;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		/**
		 * Any int is returned as stored, and a new Answer reads 0.
		 */
		public int getIsAdopt() {
			return isAdopt;
		}

		public void setIsAdopt(int isAdopt) {
			this.isAdopt = isAdopt;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public int getuId() {
			return uId;
		}

		public void setuId(int uId) {
			this.uId = uId;
		}

	}

	public int getAnswerNumber() {
		return answerNumber;
	}

	public void setAnswerNumber(int answerNumber) {
		this.answerNumber = answerNumber;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this object. It
	 * is null until setAnswers is called.
	 */
	public List<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public int getIsSolve() {
		return isSolve;
	}

	public void setIsSolve(int isSolve) {
		this.isSolve = isSolve;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * The accessor names follow the field name qId as it stands.
	 */
	public int getqId() {
		return qId;
	}

	public void setqId(int qId) {
		this.qId = qId;
	}

	/**
	 * A primitive long, so an unset time reads 0.
	 */
	public long getQuestionsTime() {
		return questionsTime;
	}

	public void setQuestionsTime(long questionsTime) {
		this.questionsTime = questionsTime;
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	/**
	 * The accessor names follow the field uestionsTitle as it stands, so any name-based mapping
	 * must match that spelling.
	 */
	public String getUestionsTitle() {
		return uestionsTitle;
	}

	public void setUestionsTitle(String uestionsTitle) {
		this.uestionsTitle = uestionsTitle;
	}

}

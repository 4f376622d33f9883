/*
 * uId is the only numeric field and reads 0 when missing. adoptionRate and answerNumber stay as
 * the server's text, so any sorting or comparison must parse them first.
 */
package com.galveto.carbuddy.http.net;

/**
 * One expert of the expert list (findMaster). The rate and count are only shown, so they are
 * kept as text.
 */
public class MasterResponse {

	// 用户ID
	private int uId;
	// 头像
	private String headImg;
	// 昵称
	private String nickName;
	// 擅长
	private String beGoodAt;
	// 采纳率
	private String adoptionRate;
	// 回答数
	private String answerNumber;

	public int getuId() {
		return uId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public String getBeGoodAt() {
		return beGoodAt;
	}

	public String getAdoptionRate() {
		return adoptionRate;
	}

	public String getAnswerNumber() {
		return answerNumber;
	}

}

/*
 * Holds one entry's values on top of BaseResponse, including a nested list held in replys. Values
 * are stored as given by the eleven-argument constructor or the setters and returned unchanged by
 * the getters. No field is derived from another, so replyNumber and the size of replys are not
 * kept in step by this class.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

import java.util.List;

public class MessageBean extends BaseResponse{ 
	private int comId;
	private String commentContent;
	/**
	 * A boxed Long that may be null; unboxing it would throw NullPointerException.
	 */
	private Long commentTime;
	private int commentUser;
	private String headimg;
	private String imgUrl;
	private String nickName;
	private int praiseNum;
	private int replyNumber;
	/**
	 * A raw List with no declared element type, so readers must cast each element and a wrong cast
	 * fails only at runtime with ClassCastException.
	 */
	private List replys;
	private int tID;
	
	
	/**
	 * Leaves the int fields at 0 and replys and the String and Long fields at null.
	 */
	public MessageBean() {
		super();
	}


	/**
	 * Eleven positional arguments with several adjacent ints (commentUser; praiseNum, replyNumber)
	 * and Strings, so an out-of-order call still compiles.
	 */
	public MessageBean(int comId, String commentContent, Long commentTime,
			int commentUser, String headimg, String imgUrl,
			String nickName, int praiseNum, int replyNumber, List replys,
			int tID) {
		super();
		this.comId = comId;
		this.commentContent = commentContent;
		this.commentTime = commentTime;
		this.commentUser = commentUser;
		this.headimg = headimg;
		this.imgUrl = imgUrl;
		this.nickName = nickName;
		this.praiseNum = praiseNum;
		this.replyNumber = replyNumber;
		// Stores the caller's list reference, not a copy.
		this.replys = replys;
		this.tID = tID;
	}


	public int getComId() {
		return comId;
	}


	public void setComId(int comId) {
		this.comId = comId;
	}


	public String getCommentContent() {
		return commentContent;
	}


	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}


	public Long getCommentTime() {
		return commentTime;
	}


	public void setCommentTime(Long commentTime) {
		this.commentTime = commentTime;
	}


	public int getCommentUser() {
		return commentUser;
	}


	public void setCommentUser(int commentUser) {
		this.commentUser = commentUser;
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


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public int getPraiseNum() {
		return praiseNum;
	}


	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}


	public int getReplyNumber() {
		return replyNumber;
	}


	public void setReplyNumber(int replyNumber) {
		this.replyNumber = replyNumber;
	}


	/**
	 * Returns the stored raw list itself; changes made through it affect this bean.
	 */
	public List getReplys() {
		return replys;
	}


	public void setReplys(List replys) {
		this.replys = replys;
	}


	public int gettID() {
		return tID;
	}


	public void settID(int tID) {
		this.tID = tID;
	}


	@Override
	public String toString() {
		// Embeds replys through the list's own toString; a null list prints as null.
		return "MessageBean [comId=" + comId + ", commentContent="
				+ commentContent + ", commentTime=" + commentTime
				+ ", commentUser=" + commentUser + ", headimg=" + headimg
				+ ", imgUrl=" + imgUrl + ", nickName=" + nickName
				+ ", praiseNum=" + praiseNum + ", replyNumber=" + replyNumber
				+ ", replys=" + replys + ", tID=" + tID + "]";
	}

		
}

/*
 * Holds one topic comment together with its reply list. praiseNum and replyNum are the only
 * mutable fields, so code can change the shown counts without a new reply. commentTime is a boxed
 * Long that may be null, while the counts and sizes are primitives that read 0 when missing.
 */
package com.galveto.carbuddy.http.net;

import java.util.List;

/**
 * One comment of a topic (topicdetails louComment / userComment), with its replies. The reply
 * carries the commenter's id under both uId and uid.
 */
public class TopicsDetailsLandlordResponse {

	// 评论ID
	private int comid;
	// 评论内容
	private String commentContent;
	// 评论时间
	private Long commentTime;
	// 点赞数
	private int praiseNum;
	// 回复数
	private int replyNum;
	// 评论图片
	private String imgUrl;
	// 图片宽高（宽为0表示无图）
	private int imageWidth;
	private int imageHeight;
	// 评论者头像
	private String headimg;
	// 评论者昵称
	private String comnickName;
	// 评论者ID
	private int uId;
	/**
	 * Java names are case-sensitive, so uid is a separate field from uId with its own getter, and
	 * each holds only what was stored under its own name.
	 */
	private int uid;
	// 回复列表
	private List<Replys> replys;

	public int getComid() {
		return comid;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public Long getCommentTime() {
		return commentTime;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getComnickName() {
		return comnickName;
	}

	public int getuId() {
		return uId;
	}

	public int getUid() {
		return uid;
	}

	/**
	 * Null when the reply has no replys entry, so callers must check it before iterating.
	 */
	public List<Replys> getReplys() {
		return replys;
	}

}

/*
 * Holds one item's details plus its list of MessageBean entries on top of BaseResponse. The
 * constructor and setters store each argument as given, and the getters return the same objects.
 * The comments list is therefore shared between this bean and whoever supplied or fetched it, and
 * toString walks into that list.
 */
package com.galveto.carbuddy.bean;

import com.galveto.carbuddy.http.net.BaseResponse;

import java.util.List;

public class HuiFuXiangQingBean extends BaseResponse{
	/**
	 * Kept as a String, not an int, so no numeric parsing or range check happens here;
	 * replyQuantity below is handled the same way.
	 */
	private String accessNumber;
	/**
	 * Null until set; callers must check it before iterating.
	 */
	private List<MessageBean> comments;
	private String headimg;
	private String imgUrl;
	private String nickName;
	private String replyQuantity;
	private int tID;
	private String topicsContest;
	private Long topicsTime;
	private String topicsTitle;
	
	
	/**
	 * All reference fields start null and tID starts at 0.
	 */
	public HuiFuXiangQingBean() {
		super();
	}


	public HuiFuXiangQingBean(String accessNumber, List<MessageBean> comments,
			String headimg, String imgUrl, String nickName,
			String replyQuantity, int tID, String topicsContest,
			Long topicsTime, String topicsTitle) {
		super();
		this.accessNumber = accessNumber;
		// Keeps the caller's list reference rather than a copy, so later additions or removals
		// through either reference show up in both places.
		this.comments = comments;
		this.headimg = headimg;
		this.imgUrl = imgUrl;
		this.nickName = nickName;
		this.replyQuantity = replyQuantity;
		this.tID = tID;
		this.topicsContest = topicsContest;
		this.topicsTime = topicsTime;
		this.topicsTitle = topicsTitle;
	}


	public String getAccessNumber() {
		return accessNumber;
	}


	public void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}


	/**
	 * Returns the stored list itself, so changing it changes this bean's contents.
	 */
	public List<MessageBean> getComments() {
		return comments;
	}


	/**
	 * Replaces the reference without copying, under the same sharing rule as the constructor.
	 */
	public void setComments(List<MessageBean> comments) {
		this.comments = comments;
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


	public String getReplyQuantity() {
		return replyQuantity;
	}


	public void setReplyQuantity(String replyQuantity) {
		this.replyQuantity = replyQuantity;
	}


	public int gettID() {
		return tID;
	}


	public void settID(int tID) {
		this.tID = tID;
	}


	public String getTopicsContest() {
		return topicsContest;
	}


	public void setTopicsContest(String topicsContest) {
		this.topicsContest = topicsContest;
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
		// Includes comments through the list's own toString, which prints each MessageBean with
		// its nested replys, so output length grows with the number of entries; a null list prints
		// as null.
		return "HuiFuXiangQingBean [accessNumber=" + accessNumber
				+ ", comments=" + comments + ", headimg=" + headimg
				+ ", imgUrl=" + imgUrl + ", nickName=" + nickName
				+ ", replyQuantity=" + replyQuantity + ", tID=" + tID
				+ ", topicsContest=" + topicsContest + ", topicsTime="
				+ topicsTime + ", topicsTitle=" + topicsTitle + "]";
	}

	
}

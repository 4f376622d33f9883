/*
 * Parsed as elements of TopicsDetailsLandlordResponse's replys list. rID and publishUserId are
 * primitive ints that read 0 if absent, and the strings read null.
 */
package com.galveto.carbuddy.http.net;

/**
 * One reply under a topic comment (the replys of a TopicsDetailsLandlordResponse).
 */
public class Replys {

	// 回复ID
	private int rID;
	// 回复者ID
	private int publishUserId;
	// 回复者昵称
	private String publishUserName;
	// 回复内容
	private String replyContent;

	public int getrID() {
		return rID;
	}

	public int getPublishUserId() {
		return publishUserId;
	}

	public String getPublishUserName() {
		return publishUserName;
	}

	public String getReplyContent() {
		return replyContent;
	}

}

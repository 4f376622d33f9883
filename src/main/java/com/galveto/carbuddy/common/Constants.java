/*
 * Shared static values for the app: image and pager sizes, two server endpoint URLs, string keys,
 * integer action and status codes, and Chinese label fragments. It also has one helper that builds
 * the camera image directory path from the external storage root.
 */
package com.galveto.carbuddy.common;

import android.os.Environment;

import java.io.File;

public class Constants {
	public static final int ivWidth = 720;
	public static final int vpWidth = 750;
	public static final int vpHeight = 428;
	public static final int ivHeight = 236;

	public static final String UPLOAD_IMAGE_NAME = "uploadImg.jpg";
	
	public static final String charsetName = "utf-8";
	
	public static final String CIRCLE_2 = "http://203.0.113.10:8080/xczs/circleFoucTwo";
	
	public static final String CIRCLE_4 = "http://203.0.113.10:8080/xczs/circleFoucFour";
	
	public static final String CIRCLE_BUTTON_ID = "circle_buttion_id";
	
	public static final String CIRCLE_CID = "circle_cid";
	
	public static final String CIRCLE_ACTION = "circle_action";
	
	/**
	 * The four circle action codes, 1 to 4, are distinct from each other within this group.
	 */
	public static final int CIRCLE_EXIT = 1;
	
	public static final int CIRCLE_ADD = 2;
	
	public static final int CIRCLE_LOGIN = 3;
	
	public static final int CIRCLE_CIRCLE = 4;
	
	public static final String CIRCLE_PEOPLE_SUM = "圈子人数：";
	
	public static final int SPACING = 20;
	
	public static final String TopicsIdName = "topicsId";
	
	public static final String USER_ID = "uid";
	
	public static final String USER_NAME = "phoneNum";
	
	public static final String USER_PASS = "passWord";
	
	public static final String USER_ICON = "uIconUrl";
	
	public static final String NOTIFY_ACTION = "notifyRadio";
	
	
	public static final String NOTIFY_INTENT_BUTTONID = "ButtonId";
	
	/**
	 * These two statuses differ from each other, but NOTIFY_CLOSE_STATUS and RADIO_START both
	 * equal 2.
	 */
	public static final int NOTIFY_START_STATUS = 1;
	
	public static final int NOTIFY_CLOSE_STATUS = 2;
	
	public static final int RADIO_START = 2;
	
	public static final int RADIO_FILG_CIRCLE = 1;
	
	public static final String CIRCLE_RADIO = "radio_info";
	
	/**
	 * Unlike the other fields, this one is not final, so any code can reassign it at run time; it
	 * starts as "-1" and one static copy is shared.
	 */
	public static String TRAFFIC_LEFT = "-1";
	
	public static String TRAFFIC_RIGHT = "-1";
	
	/**
	 * Each label fragment keeps its spaces and separators as part of the value.
	 */
	public static final String dayknowledge = "易驾电台 | ";
		
	public static final String selectTopic = "精选话题 | ";
	
	public static final String reply = " 条 回复";
	
	public static final String topicTime = "天前";
	
	public static final String author = "作者：";
	
	public static final String CircleTopicInfo = "circleInfo";
	
	public static final String CIRCLE_INFO_TITLE = "circle_info_title";
	
	public static final String CIRCLE_INFO_HTML = "circle_info_html";
	
	public static final String CIRCLE_INFO_HEADURL = "circle_info_url";
	
	public static final String CIRCLE_INFO_DESCRIPTION = "circle_info_description";
	
	public static final String searchCID = "cId";
	
	public static final String searchTitleName = "title";
	
	public static final int NOTIFY_ID = 1591;
	
	/**
	 * Appends a fixed subfolder to the absolute path of the external storage root; it only builds
	 * the string and neither creates the folder nor checks that storage is available.
	 */
	public static String getUploaImgDir() {
		File file = Environment.getExternalStorageDirectory();
		return file.getAbsolutePath() + "/CarBuddy/image_from_camera";
	}
}

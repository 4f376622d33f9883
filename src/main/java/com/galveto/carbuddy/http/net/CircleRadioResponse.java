/*
 * Getters only, so the fields come from parsing the reply. time and playsNumber are primitives, so
 * a missing value reads as 0 rather than null, while the string fields read null.
 */
package com.galveto.carbuddy.http.net;

import java.io.Serializable;

/**
 * One radio programme of the audio and audioRadio lists. It travels inside a CircleRadioBean
 * intent extra, so it is Serializable.
 */
public class CircleRadioResponse implements Serializable {

	// 封面图片
	private String pageUrl;
	// 标题
	private String title;
	// 发布时间
	private long time;
	// 播放次数
	private int playsNumber;
	// 简介
	private String introduction;
	// 音频文件名
	private String audioUrl;

	public String getPageUrl() {
		return pageUrl;
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	public int getPlaysNumber() {
		return playsNumber;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

}

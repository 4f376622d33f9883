/*
 * imgUrl is null when the reply leaves it out; nothing else is parsed.
 */
package com.galveto.carbuddy.http.net;

/**
 * One carousel picture (findCarousel).
 */
public class FindCarouselResponse {

	// 图片
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

}

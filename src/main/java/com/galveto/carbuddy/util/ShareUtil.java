/*
 * Each public method fills a Platform.ShareParams and hands it, with the listener, to share, which
 * looks up the platform by name in ShareSDK and starts the share. Results reach the listener, not
 * the caller. Server pictures go through picUrl, which prefixes HttpClientConfig.PIC_URL, while
 * the Z variants pass the image URL as given and add the decoded local file as imageData. Empty
 * picture names become null, so the platform gets no picture rather than a bare prefix.
 */
package com.galveto.carbuddy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.galveto.carbuddy.http.HttpClientConfig;

/**
 * Hands shares to the share service: Sina Weibo, QQ, QQ Zone and the WeChat platforms. Methods
 * ending in Z share a local image file instead of a server picture.
 */
public class ShareUtil {

	/**
	 * Names passed to ShareSDK.getPlatform; Sina Weibo uses the NAME constant of its own class
	 * instead.
	 */
	private static final String QQ = "QQ";
	private static final String QZONE = "QZone";

	/**
	 * Shares a text (with its link inside) and a server picture to Sina Weibo.
	 */
	public static void shareToSina(String text, String imageUrl, PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.text = text;
		// This share has no separate link field, so any link has to be part of text already.
		sp.imageUrl = picUrl(imageUrl);
		share(SinaWeibo.NAME, sp, listener);
	}

	/**
	 * Shares a link with title, text and a server picture to QQ.
	 */
	public static void shareToQQ(String titleUrl, String title, String text, String imageUrl,
			PlatformActionListener listener) {
		share(QQ, linkParams(titleUrl, title, text, picUrl(imageUrl)), listener);
	}

	/**
	 * Shares a link with title, text and a server picture to QQ Zone.
	 */
	public static void shareToQQZone(String titleUrl, String title, String text, String imageUrl,
			PlatformActionListener listener) {
		share(QZONE, linkParams(titleUrl, title, text, picUrl(imageUrl)), listener);
	}

	/**
	 * Shares a web page (link, title, text, server picture, thumbnail) to the named WeChat platform.
	 */
	public static void shareToWeiChat(String url, String title, String text, String imageUrl,
			Bitmap thumb, String platformName, PlatformActionListener listener) {
		// platformName is passed through unchanged, so the caller chooses which WeChat platform
		// gets the share; the thumbnail goes into imageData beside the server picture.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.url = url;
		sp.title = title;
		sp.text = text;
		sp.imageUrl = picUrl(imageUrl);
		sp.imageData = thumb;
		share(platformName, sp, listener);
	}

	/**
	 * Shares a text with an image URL and a local image file to Sina Weibo.
	 */
	public static void shareToSinaZ(String text, String imageUrl, String imagePath,
			PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.text = text;
		sp.imageUrl = emptyToNull(imageUrl);
		// A null path leaves imageData null, and decodeFile also returns null when the file cannot
		// be decoded.
		sp.imageData = fileImage(imagePath);
		share(SinaWeibo.NAME, sp, listener);
	}

	/**
	 * Shares a link with title, text, an image URL and a local image file to QQ.
	 */
	public static void shareToQQZ(String titleUrl, String title, String text, String imageUrl,
			String imagePath, PlatformActionListener listener) {
		// Unlike shareToQQ, the image URL is used as given, without the server prefix.
		Platform.ShareParams sp = linkParams(titleUrl, title, text, emptyToNull(imageUrl));
		sp.imageData = fileImage(imagePath);
		share(QQ, sp, listener);
	}

	/**
	 * Shares a link with title, text, an image URL and a local image file to QQ Zone.
	 */
	public static void shareToQQZoneZ(String titleUrl, String title, String text, String imageUrl,
			String imagePath, PlatformActionListener listener) {
		Platform.ShareParams sp = linkParams(titleUrl, title, text, emptyToNull(imageUrl));
		sp.imageData = fileImage(imagePath);
		share(QZONE, sp, listener);
	}

	/** Share parameters of a titled link with text and picture. */
	private static Platform.ShareParams linkParams(String titleUrl, String title, String text, String imageUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.titleUrl = titleUrl;
		sp.title = title;
		sp.text = text;
		sp.imageUrl = imageUrl;
		return sp;
	}

	/** Full address of a server picture name; null when there is no picture. */
	private static String picUrl(String name) {
		// Example: "a.jpg" gives PIC_URL followed by "a.jpg", while null or "" gives null.
		return StringUtils.nullStrToEmpty(name) ? null : HttpClientConfig.PIC_URL + name;
	}

	/** The string, or null when it is null or empty. */
	private static String emptyToNull(String str) {
		return StringUtils.nullStrToEmpty(str) ? null : str;
	}

	/** The image in a local file; null when there is no path. */
	private static Bitmap fileImage(String path) {
		// Without options, decodeFile loads the whole image at full size into memory.
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** Hands the parameters to the named platform, reporting to the listener. */
	private static void share(String platformName, Platform.ShareParams sp, PlatformActionListener listener) {
		Platform platform = ShareSDK.getPlatform(platformName);
		// Set before share so that the listener is already in place when the platform reports
		// back.
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}
}

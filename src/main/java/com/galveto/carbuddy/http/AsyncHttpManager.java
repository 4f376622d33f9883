/*
 * Wraps one lazily created AsyncHttpClient that every call shares; HttpClientConfig configures it
 * and sets its headers once, on first use. Each method prefixes its relative path through
 * HttpClientConfig.getAbsoluteUrl and hands the response to the given handler asynchronously.
 * getWeather passes its URL through unchanged.
 */
package com.galveto.carbuddy.http;

import com.galveto.carbuddy.http.net.BaseRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * Sends the app's requests through one shared client. Paths are relative to
 * HttpClientConfig.BASE_URL; only the weather takes a whole URL.
 */
public class AsyncHttpManager {

	private static AsyncHttpClient client;

	/**
	 * Synchronized so that two threads arriving first at the same time cannot each build and
	 * configure a separate client.
	 */
	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			HttpClientConfig.initHttpClient(client);
			HttpClientConfig.setHeader(client);
		}
		return client;
	}

	public static void get(String relativeUrl, BaseRequest request,
			AsyncHttpResponseHandler handler) {
		getClient().get(HttpClientConfig.getAbsoluteUrl(relativeUrl), handler);
	}

	public static void post(String relativeUrl, BaseRequest request,
			AsyncHttpResponseHandler handler) {
		getClient().post(HttpClientConfig.getAbsoluteUrl(relativeUrl), (File) null, handler);
	}

	/** Posts the parameters as a form body, so that they stay out of the URL. */
	public static void post(String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		getClient().post(HttpClientConfig.getAbsoluteUrl(relativeUrl), params, handler);
	}

	/** Posts the image file along with the parameters in the URL. */
	public static void post(String relativeUrl, File file,
			AsyncHttpResponseHandler handler) {
		getClient().post(HttpClientConfig.getAbsoluteUrl(relativeUrl), file, handler);
	}

	/**
	 * No base prefix is added, so url must already be absolute.
	 */
	public static void getWeather(String url, AsyncHttpResponseHandler handler) {
		getClient().get(url, handler);
	}
}

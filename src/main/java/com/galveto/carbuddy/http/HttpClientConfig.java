/*
 * Holds the server addresses and the shared client setup. One server root, read from a system
 * property, yields the API and image base paths, and getAbsoluteUrl and finalBitmap prepend these
 * to relative names. initHttpClient and setHeader configure a client supplied by the caller.
 */
package com.galveto.carbuddy.http;

import android.widget.ImageView;

import com.galveto.carbuddy.util.CustomCookieStore;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络客户端的一些设置和拼装连接
 */
public class HttpClientConfig {

    // The system property carbuddy.server (scheme, host and port) points the app at another server.
    public static final String SERVER = System.getProperty("carbuddy.server", "http://203.0.113.10:8080");
    /**
     * Fixed at class initialization, so changing the property later has no effect; with SERVER as
     * S, getAbsoluteUrl("userAgree") gives S/xczs/userAgree.
     */
    public final static String BASE_URL = SERVER + "/xczs/";
    public static final String PIC_URL = SERVER + "/uploadImg/";


    public static void finalBitmap(String url, ImageView ivPic) {
        ImageLoader.getInstance().displayImage(PIC_URL + url, ivPic);
    }

    public static void initHttpClient(AsyncHttpClient httpClient) {
        //init timeout-milliseconds
        httpClient.setTimeout(45 * 1000);
        // 持久化cookies到本地
        httpClient.setCookieStore(new CustomCookieStore());
    }

    public static void setHeader(AsyncHttpClient httpClient) {
        // All earlier headers are dropped before the single UserAgent header is added.
        httpClient.cleanHeader();
        httpClient.addHeader("UserAgent", "android");
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }


}

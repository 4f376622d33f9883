/*
 * Rejects a null or empty response body by throwing NullPointerException; whitespace-only text
 * passes.
 */
package com.galveto.carbuddy.http;

import android.text.TextUtils;

/**
 * 定义响应结果的处理
 */
public class ResponseUtil {


    public static void checkResponse(String content) throws NullPointerException {
        if (TextUtils.isEmpty(content)) {
            throw new NullPointerException("服务器返回结果为空!!!");
        }
    }

}

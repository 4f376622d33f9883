/*
 * Stand-in for the loopj android-async-http request parameters: the members this app calls. The
 * client posts them as an application/x-www-form-urlencoded body, each name and value
 * percent-encoded as UTF-8.
 */
package com.loopj.android.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * This holds just the one pair; the loopj class can also add pairs later with put.
     */
    public RequestParams(String key, String value) {
        params.put(key, value);
    }

    /** The form body, as in "name=value&other=value". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}

/*
 * Stand-in for the loopj android-async-http client: the members this app calls, doing real HTTP
 * with java.net on background threads. Replies are handed on in the order the requests went out,
 * whatever order they come back in (a screen may rely on that order). Characters that a URL may
 * not hold raw (spaces, Chinese text) are percent-encoded as UTF-8; a file is posted as
 * multipart/form-data under "uploadImg", RequestParams as a form body.
 */
package com.loopj.android.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {

    private static final String BOUNDARY = "----AsyncHttpClientBoundary";

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AsyncHttpClient");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, String> headers = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private volatile int timeout = 10 * 1000;
    private volatile CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /** Results that came back before those of earlier requests, by the number of their request. */
    private final Map<Long, Runnable> waiting = new HashMap<Long, Runnable>();
    private long sent, handedOn;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * This takes a java.net CookieStore, whereas the loopj client takes an Apache HttpClient
     * CookieStore such as its PersistentCookieStore.
     */
    public void setCookieStore(CookieStore cookieStore) {
        cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
    }

    public void cleanHeader() {
        headers.clear();
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        send("GET", url, null, false, handler);
    }

    /** Posts the file as multipart/form-data, or an empty form when file is null. */
    public void post(String url, File file, AsyncHttpResponseHandler handler) {
        send("POST", url, file, true, handler);
    }

    /** Posts the parameters as an application/x-www-form-urlencoded body. */
    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send("POST", url, params, true, handler);
    }

    private void send(final String method, final String url, final Object body, final boolean hasBody,
                      final AsyncHttpResponseHandler handler) {
        handler.sendStart();
        final long number;
        synchronized (waiting) {
            number = sent++;
        }
        final Map<String, String> requestHeaders;
        synchronized (headers) {
            requestHeaders = new LinkedHashMap<String, String>(headers);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URI uri = new URI(encodeUrl(url));
                    connection = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    CookieManager cookies = cookieManager;
                    for (Map.Entry<String, List<String>> cookie : cookies
                            .get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
                        for (String value : cookie.getValue()) {
                            connection.addRequestProperty(cookie.getKey(), value);
                        }
                    }
                    if (hasBody) {
                        writeBody(connection, body);
                    }
                    // Each request is tried once and any failure is reported; the loopj client
                    // retries some I/O failures before it reports one.
                    int status = connection.getResponseCode();
                    cookies.put(uri, connection.getHeaderFields());
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    String body = in == null ? null : readText(in);
                    if (status >= 200 && status < 300) {
                        handOn(number, handler, status, body, null);
                    } else {
                        IOException error = new IOException("HTTP " + status + " for " + url);
                        handOn(number, handler, status, body == null || body.isEmpty() ? error.getMessage() : body, error);
                    }
                } catch (Exception e) {
                    // Without a reply, the failure's text is what went wrong.
                    handOn(number, handler, 0, e.getMessage() != null ? e.getMessage() : e.toString(), e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /** Hands a result on once the results of all earlier requests have been handed on. */
    private void handOn(long number, final AsyncHttpResponseHandler handler, final int status, final String content,
                        final Throwable error) {
        synchronized (waiting) {
            waiting.put(number, new Runnable() {
                @Override
                public void run() {
                    handler.sendResult(status, content, error);
                }
            });
            for (Runnable next; (next = waiting.remove(handedOn)) != null; handedOn++) {
                next.run();
            }
        }
    }

    private static void writeBody(HttpURLConnection connection, Object body) throws IOException {
        connection.setDoOutput(true);
        if (!(body instanceof File)) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        File file = (File) body;
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"uploadImg\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Percent-encodes, as UTF-8, every character that may not stand raw in a URL. */
    static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}

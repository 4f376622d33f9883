/*
 * Stand-in for the loopj android-async-http response handler, in the form that this app calls it
 * (no served release has onPreExecute, cancle and the String callbacks together). AsyncHttpClient
 * calls onPreExecute and onStart on the caller's thread, then onSuccess or onFailure and onFinish
 * on the main looper. After cancle() no further callback runs.
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

public class AsyncHttpResponseHandler {

    private volatile boolean cancelled;

    protected void onPreExecute() {
    }

    public void onStart() {
    }

    /** Called for a 2xx reply with the body decoded as text. */
    public void onSuccess(int statusCode, String content) {
    }

    /** Called when the request fails or the reply is not 2xx; content is the body, or else what went wrong. */
    public void onFailure(Throwable error, String content) {
    }

    public void onFinish() {
    }

    public void cancle() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void sendStart() {
        if (!cancelled) {
            onPreExecute();
        }
        if (!cancelled) {
            onStart();
        }
    }

    void sendResult(final int statusCode, final String content, final Throwable error) {
        // Results always go to the main looper here, whereas a loopj handler posts to the looper
        // of the thread that created it, when that thread has one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (error == null) {
                    onSuccess(statusCode, content);
                } else {
                    onFailure(error, content);
                }
                if (!cancelled) {
                    onFinish();
                }
            }
        });
    }
}

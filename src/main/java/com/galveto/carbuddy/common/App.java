/*
 * Runs once per process before any activity. It records itself for getInstance(), makes a Handler
 * on the main looper, initializes the shared ImageLoader and loads the stored user into
 * MyPerference. runOnUiThread and runOnUiThreadDelay post to that Handler, so they can be called
 * from any thread.
 */
package com.galveto.carbuddy.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.galveto.carbuddy.util.MyPerference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its own instance, sets up the image loader and reads the signed-in
 * user into MyPerference's cache.
 */
public class App extends Application {

	private static App instance;

	private Handler handler;

	/**
	 * Null until onCreate has run.
	 */
	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		MyPerference.setUserInfo(new MyPerference(this));
	}

	public void runOnUiThread(Runnable runnable) {
		handler.post(runnable);
	}

	public void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}
}

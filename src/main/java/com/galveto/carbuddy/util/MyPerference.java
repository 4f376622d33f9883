/*
 * Wraps the "carbuddy" preferences file with typed getters and commit-based setters, so each save
 * is written before the method returns. The static user id is a copy that only setUserInfo
 * refreshes from the stored Constants.USER_ID, so code that changes the stored id must call it
 * again. The city helpers reach the same file through the application context.
 */
package com.galveto.carbuddy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galveto.carbuddy.common.App;
import com.galveto.carbuddy.common.Constants;

/**
 * The app's stored settings. The signed-in user id is also cached statically: setUserInfo
 * refreshes it after a log-in or log-out, and 0 means nobody is signed in.
 */
public class MyPerference {

	private static final String NAME = "carbuddy";
	// Kept apart from "city", which the car screens use for a car's city.
	private static final String CURRENT_CITY = "current_city";
	private static final String DEFAULT_CITY = "北京";

	/**
	 * Stays 0 until setUserInfo has run, so a read before then reports that nobody is signed in.
	 */
	private static int userId;

	private final SharedPreferences sp;

	public MyPerference(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void setUserInfo(MyPerference mp) {
		userId = mp.getInt(Constants.USER_ID, 0);
	}

	public static int getUserId() {
		return userId;
	}

	/** The city that the weather and the traffic restriction are shown for. */
	public static String getCity() {
		// Falls back to DEFAULT_CITY while no city has been saved.
		return new MyPerference(App.getInstance()).getString(CURRENT_CITY, DEFAULT_CITY);
	}

	public static void setCity(String city) {
		new MyPerference(App.getInstance()).saveString(CURRENT_CITY, city);
	}
}

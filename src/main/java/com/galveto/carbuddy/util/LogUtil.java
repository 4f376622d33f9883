/*
 * Wraps android.util.Log so every level can be switched by one mode value. Each method asks
 * getModel and forwards to Log only on TRUE; since getModel returns TRUE, every call currently
 * logs. Overloads taking a Class use its simple name as the tag.
 */
package com.galveto.carbuddy.util;

import android.util.Log;

/**
 * 
 * @description:日志统一管理
 */
public class LogUtil {

	public static enum DEBUG {
		TRUE, FALSE;
	}

	/**
	 * @return it by getting a static variable of enum.
	 */
	private static DEBUG getModel() {
		return DEBUG.TRUE;
	}

	public boolean isShowLog() {
		// Instance method, so callers need a LogUtil object even though the logging methods are
		// static.
		return getModel() == DEBUG.TRUE;
	}

	public static void d(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.d(tag, msg);
			break;
		case FALSE:
			break;
		}
	}

	public static void d(Class<?> _class, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.d(_class.getSimpleName(), msg);
			break;
		case FALSE:
			break;
		}
	}

	public static void e(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.e(tag, msg);
			break;
		case FALSE:
			break;
		}
	}

	public static void e(String tag, Throwable throwable) {
		switch (getModel()) {
		case TRUE:
			// Empty message, so the log line carries only the throwable's stack trace.
			Log.e(tag, "", throwable);
			break;
		case FALSE:
			break;
		}
	}

	public static void e(Class<?> _class, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.e(_class.getSimpleName(), msg);
			break;
		case FALSE:
			break;
		}
	}

	public static void i(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.i(tag, msg);
			break;
		case FALSE:
			break;
		}
	}

	public static void i(Class<?> _class, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.i(_class.getSimpleName(), msg);
			break;
		// FALSE has no break, but it is the last case, so nothing runs after it.
		case FALSE:
		}
	}

	public static void v(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.v(tag, msg);
			break;
		case FALSE:
			break;
		}
	}

	public static void w(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.w(tag, msg);
			break;
		case FALSE:
			break;
		}
	}

	public static void w(String tag, Throwable throwable) {
		switch (getModel()) {
		case TRUE:
			Log.w(tag, "", throwable);
			break;
		case FALSE:
			break;
		}
	}

	public static void w(Throwable throwable) {
		switch (getModel()) {
		case TRUE:
			// Both tag and message are empty; only the stack trace identifies the source.
			Log.w("", "", throwable);
			break;
		case FALSE:
			break;
		}
	}
}

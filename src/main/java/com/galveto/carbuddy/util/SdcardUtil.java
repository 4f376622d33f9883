/*
 * Reports whether external storage is mounted; any other state, including read-only mounted, gives
 * false.
 */
package com.galveto.carbuddy.util;

import android.os.Environment;

/**
 * 
 * @description:用于sdcard的具体实现
 */
public class SdcardUtil {
	/*
	 * 判断sd卡是否存在
	 */
	public static boolean hasSdCord() {
		String sdStatus = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {

			return false;
		} else {
			return true;
		}
	}
}

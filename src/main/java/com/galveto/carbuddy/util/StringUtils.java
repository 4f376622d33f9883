/*
 * Holds a single emptiness test; nullStrToEmpty returns a boolean and changes nothing.
 */
package com.galveto.carbuddy.util;

/**
 * String checks.
 */
public class StringUtils {

	/**
	 * True when the string is null or empty; false when it holds at least one character.
	 */
	public static boolean nullStrToEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

/*
 * Returns true for null or the empty string; whitespace-only strings count as non-empty.
 */
package com.galveto.carbuddy.util;

/**
 * 
 * @description:判断一个字符串是否为空，如果为空则返回true，不为空则返回false
 */
public class EmptyUtil {

	/**
	 * 如果为空则返回true，不为空则返回false
	 * 
	 * @param em
	 *            用于判断的字符串
	 */
	public static boolean isEmpty(String em) {
		return ("").equals(em) || em == null;
	}

}

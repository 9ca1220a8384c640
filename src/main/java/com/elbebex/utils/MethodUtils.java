/*
 * Blank-string check: trimming means null, "" and " \t" all count as empty.
 */
package com.elbebex.utils;

public class MethodUtils {
	/** 字符串为空或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}

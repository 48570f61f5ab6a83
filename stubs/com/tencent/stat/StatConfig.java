/*
 * Stand-in for Tencent's analytics settings (no registry serves the SDK).
 * It keeps the one setting the app changes and reports nothing anywhere.
 */
package com.tencent.stat;

public class StatConfig {
	private static boolean autoExceptionCaught = true;

	public static void setAutoExceptionCaught(boolean caught) {
		autoExceptionCaught = caught;
	}

	public static boolean isAutoExceptionCaught() {
		return autoExceptionCaught;
	}
}

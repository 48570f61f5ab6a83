/*
 * Stand-in for Tencent's analytics settings (no registry serves the SDK).
 * Analytics is outside the app's jobs: the setting is accepted and changes nothing.
 */
package com.tencent.stat;

public class StatConfig {

	public static void setAutoExceptionCaught(boolean caught) {
	}
}

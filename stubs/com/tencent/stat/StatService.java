/*
 * Stand-in for Tencent's analytics service (no registry serves the SDK).
 * Analytics is outside the app's jobs: every call is accepted and sends nothing.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void trackCustomKVEvent(Context context, String event, Properties properties) {
	}
}

/*
 * Wraps Android logging and long toasts behind GlobalData switches. i, w and d log only while
 * DEBUG is true, and t and tt, which behave the same, show a long toast only while isShowLog is
 * true.
 */
package com.evsaria.Deliveries.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogAndToast {
	public static void i(String tag, String msg) {
		if (GlobalData.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (GlobalData.DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (GlobalData.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void t(Context context, String msg) {
		if (GlobalData.isShowLog) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	public static void tt(Context context, String msg) {
		if (GlobalData.isShowLog) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}

	}
}
